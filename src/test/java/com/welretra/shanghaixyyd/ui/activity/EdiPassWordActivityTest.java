/*
 * Tests the change-password screen against BackendServer. One test takes the full path from the
 * home screen's third tab through settings; a successful change clears the saved login and
 * restarts at the login form, where only the new password works. The other test covers local
 * validation toasts and the server refusing a wrong old password.
 */
package com.welretra.shanghaixyyd.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.orhanobut.hawk.Hawk;
import com.welretra.shanghaixyyd.AppTest;
import com.welretra.shanghaixyyd.R;
import com.welretra.shanghaixyyd.ui.Bean.LoginBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class EdiPassWordActivityTest extends AppTest {

    /**
     * Fills old, new and confirm in that order, then taps OK, which reads all three fields.
     */
    private static void change(EdiPassWordActivity edit, String old, String neu, String again) {
        type(edit, R.id.edt_oldpsd, old);
        type(edit, R.id.edt_newpsd, neu);
        type(edit, R.id.edt_truepsd, again);
        click(edit, R.id.btn_ok);
    }

    @Test
    public void changeFromSettingsThenLogInWithNewPassword() {
        grantStorage();
        FirstActivity first = home();
        click(first, R.id.tab3);
        // Runs the tab switch's pending main-thread work before re_setting is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        click(first, R.id.re_setting);
        SettingActivity set = follow(first, SettingActivity.class);
        click(set, R.id.set_change_psd);
        EdiPassWordActivity edit = follow(set, EdiPassWordActivity.class);

        change(edit, PASSWORD, "abc123", "abc123");
        // The answer arrives from Schedulers.io(), so the test waits until the activity asks for
        // its next screen.
        idleUntil(() -> shadowOf(edit).peekNextStartedActivity() != null);
        // NEW_TASK together with CLEAR_TASK makes the login screen replace the whole back stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                shadowOf(edit).peekNextStartedActivity().getFlags());
        assertNull(Hawk.get("logindata"));
        LoginActivity login = follow(edit, LoginActivity.class);
        assertEquals(View.VISIBLE, login.ll_login.getVisibility());
        // Because logindata is gone, the login form shows and nothing moves on by itself.
        assertNull(shadowOf(login).getNextStartedActivity());

        type(login, R.id.et_name, USER);
        type(login, R.id.et_psd, PASSWORD);
        click(login, R.id.login_bt);
        // The backend now refuses the old password, so the change was stored on the server.
        idleUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.et_psd, "abc123");
        click(login, R.id.login_bt);
        idleUntil(login::isFinishing);
        follow(login, FirstActivity.class);
    }

    @Test
    public void badInputShowsToasts() {
        logIn(USER, PASSWORD);
        EdiPassWordActivity edit = start(EdiPassWordActivity.class, new Intent());
        // These three cases are checked without idling, so the screen must reject them itself
        // before any request.
        change(edit, PASSWORD, "", "");
        assertEquals("输入格式错误", ShadowToast.getTextOfLatestToast());
        change(edit, PASSWORD, "ab_123", "ab_123");
        assertEquals("输入格式错误", ShadowToast.getTextOfLatestToast());
        change(edit, PASSWORD, "abc123", "abc124");
        assertEquals("两次输入密码不同", ShadowToast.getTextOfLatestToast());
        change(edit, "000000", "abc123", "abc123");
        // A wrong original password is checked by the server, so the toast arrives later.
        idleUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
        // A failed change keeps the stored login untouched.
        assertEquals(USER, Hawk.<LoginBean.DataInfoBean>get("logindata").getEmployeeNumber());
    }
}
