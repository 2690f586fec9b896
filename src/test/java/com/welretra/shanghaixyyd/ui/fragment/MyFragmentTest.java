/*
 * Drives the "my" tab of FirstActivity under Robolectric. The tests open the tab, check the
 * signed-in account's name, job and staff number, and check that each entry view starts the
 * expected activity. The first test also opens the dialog behind my_fourbtn and closes it from its
 * second child; the second signs in as another account and checks that its details appear instead.
 */
package com.welretra.shanghaixyyd.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welretra.shanghaixyyd.AppTest;
import com.welretra.shanghaixyyd.R;
import com.welretra.shanghaixyyd.ui.activity.BusinessDetail;
import com.welretra.shanghaixyyd.ui.activity.FirstActivity;
import com.welretra.shanghaixyyd.ui.activity.MyInfoActivity;
import com.welretra.shanghaixyyd.ui.activity.MyStoreActivity;
import com.welretra.shanghaixyyd.ui.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MyFragmentTest extends AppTest {

    /** Opens tab3 of the home screen and returns its MyFragment. */
    static MyFragment myTab(FirstActivity first) {
        // The fragment is looked up only after idleUntil sees the "my" tag, since the tab switch
        // does not add it at once and an earlier lookup would return null.
        click(first, R.id.tab3);
        idleUntil(() -> first.getSupportFragmentManager().findFragmentByTag("my") != null);
        return (MyFragment) first.getSupportFragmentManager().findFragmentByTag("my");
    }

    private static void opens(FirstActivity first, View v, Class<?> type) {
        v.performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call checks
        // only the start caused by its own click.
        assertEquals(type.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsManagerAndLinksOut() {
        FirstActivity first = home();
        MyFragment my = myTab(first);
        assertEquals("张店长", my.my_name.getText().toString());
        assertEquals("店长", my.my_job.getText().toString());
        assertEquals("工号：E10001", my.my_num.getText().toString());

        opens(first, my.myinfo, MyInfoActivity.class);
        opens(first, my.my_img, MyInfoActivity.class);
        opens(first, my.re_store, MyStoreActivity.class);
        opens(first, my.my_bus, BusinessDetail.class);
        opens(first, my.re_setting, SettingActivity.class);

        my.my_fourbtn.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first child of the content frame is the dialog's own layout: child 0 holds the
        // message text and child 1 is tapped to dismiss it.
        ViewGroup box = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("功能暂未开放，敬请期待", ((TextView) box.getChildAt(0)).getText().toString());
        box.getChildAt(1).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void showsClerk() {
        // Signing in as 10002 and following to FirstActivity loads the clerk's data in place of
        // the manager's from home().
        MyFragment my = myTab(follow(logIn("10002", "654321"), FirstActivity.class));
        assertEquals("李店员", my.my_name.getText().toString());
        assertEquals("店员", my.my_job.getText().toString());
        assertEquals("工号：E10002", my.my_num.getText().toString());
    }
}
