/*
 * Drives the login screen against the backend and checks three paths. A good login stores the
 * user, token, shop name and share link in Hawk and opens the home screen. A relaunch resumes a
 * stored login unless the stored H5 address differs. Empty or wrong input shows toasts. Hawk state
 * and the backend's logs are read after the steps that write them, so the assertions depend on the
 * order of the steps before them.
 */
package com.welretra.shanghaixyyd.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.orhanobut.hawk.Hawk;
import com.welretra.shanghaixyyd.AppTest;
import com.welretra.shanghaixyyd.R;
import com.welretra.shanghaixyyd.remote.Contents;
import com.welretra.shanghaixyyd.ui.Bean.LoginBean;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.BackendServer;

public class LoginActivityTest extends AppTest {

    @Test
    public void logInOpensHome() throws Exception {
        LoginActivity login = logIn(USER, PASSWORD);
        follow(login, FirstActivity.class);
        LoginBean.DataInfoBean data = Hawk.get("logindata");
        assertEquals("1001", data.getId());
        assertEquals("1001", Hawk.get("userid"));
        assertEquals("token.1001", Hawk.get("token"));
        assertEquals("张记通信小店", Hawk.get("shopName"));
        JSONObject share = Hawk.get("shareJson");
        // The share URL is the H5 base plus the user id and an xparam. The xparam joins the
        // operator id, org id and employee number, each after its label.
        assertEquals(Contents.H5_URL + "/shm/cloud/store#/store/home?userId=1001"
                + "&xparam=xopid_OP10001_xorgid_21002101_employeeNumber_10001", share.getString("url"));
        // The login log reaches the backend only after idling, so the test waits until one entry
        // is recorded before it reads entry 0.
        idleUntil(() -> !BackendServer.loginLogs().isEmpty());
        Map<String, Object> log = BackendServer.loginLogs().get(0);
        assertEquals("1001", log.get("userId"));
        assertEquals("张店长", log.get("userName"));
        assertEquals("10001", log.get("employeeNumber"));
    }

    @Test
    public void startShowsFormOrResumesStoredLogin() {
        LoginActivity fresh = start(LoginActivity.class, new Intent());
        assertEquals(View.VISIBLE, fresh.ll_login.getVisibility());
        assertEquals(View.GONE, fresh.start_img.getVisibility());
        assertTrue(fresh.et_name.isShown() && fresh.et_psd.isShown() && fresh.login_bt.isShown());

        logIn(USER, PASSWORD);
        // Robolectric records started activities in one shared queue. Clearing it through the
        // first activity's shadow leaves only what the relaunch starts.
        shadowOf(fresh).clearNextStartedActivities();
        LoginActivity again = start(LoginActivity.class, new Intent());
        assertTrue(again.isFinishing());
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), next.getComponent().getClassName());

        // A stored H5 address that differs from the current one makes the next launch drop the
        // stored login. The screen stays open, logindata is cleared and only the user name is
        // prefilled.
        Hawk.put("H5_URL", "http://other.example");
        LoginActivity other = start(LoginActivity.class, new Intent());
        assertFalse(other.isFinishing());
        assertNull(shadowOf(other).getNextStartedActivity());
        assertNull(Hawk.get("logindata"));
        assertEquals(View.VISIBLE, other.ll_login.getVisibility());
        assertEquals(USER, other.et_name.getText().toString());
    }

    @Test
    public void loginErrorsShowToasts() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        // Only the user name is typed, so the empty password fails the check before any request is
        // sent.
        type(login, R.id.et_name, USER);
        click(login, R.id.login_bt);
        assertEquals("工号或密码不能为空", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_psd, "wrong1");
        click(login, R.id.login_bt);
        // The wrong password goes to the backend, so the error toast appears only after idling,
        // and no login data is stored.
        idleUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(Hawk.get("logindata"));

        click(login, R.id.forget_psd);
        assertEquals(" 你忘了密码%#*&@... 其实我也不知道 @@_@@ ", ShadowToast.getTextOfLatestToast());
    }
}
