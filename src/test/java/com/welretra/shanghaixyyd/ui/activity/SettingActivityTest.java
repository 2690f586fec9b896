/*
 * Tests the settings screen opened from the My tab. Its rows lead to the password change and
 * download QR screens. Logout clears the stored login and returns to a login form that does not
 * resume a session. The version toast appears only on the sixth tap. settings() keeps the home
 * activity in a field so logout can be checked to finish it too.
 */
package com.welretra.shanghaixyyd.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.orhanobut.hawk.Hawk;
import com.welretra.shanghaixyyd.AppTest;
import com.welretra.shanghaixyyd.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SettingActivityTest extends AppTest {

    private FirstActivity first;

    /** Logs in (storage granted) and opens Settings from the My tab's row. */
    private SettingActivity settings() {
        grantStorage();
        first = home();
        click(first, R.id.tab3);
        // The My tab is built on the main looper, so it is idled before the settings row is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        click(first, R.id.re_setting);
        return follow(first, SettingActivity.class);
    }

    @Test
    public void linksAndLogout() {
        SettingActivity set = settings();
        click(set, R.id.set_change_psd);
        follow(set, EdiPassWordActivity.class);
        click(set, R.id.set_qrdown);
        follow(set, QRDownActivity.class);

        click(set, R.id.set_exit);
        assertNull(Hawk.get("logindata"));
        assertTrue(set.isFinishing());
        // Logout finishes the home screen kept from settings() as well as the settings screen.
        assertTrue(first.isFinishing());
        LoginActivity login = follow(set, LoginActivity.class);
        assertEquals(View.VISIBLE, login.ll_login.getVisibility());
        // No activity follows the new login screen, which shows that it did not resume a session
        // after logout.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void sixthVersionTapShowsVersion() {
        SettingActivity set = settings();
        for (int i = 0; i < 5; i++) {
            click(set, R.id.set_getVersion);
        }
        // Five taps show nothing; only the sixth brings the version toast.
        assertEquals(0, ShadowToast.shownToastCount());
        click(set, R.id.set_getVersion);
        assertEquals("Version  V 1.00  build by 2018-05-21 12:19:26",
                ShadowToast.getTextOfLatestToast());
    }
}
