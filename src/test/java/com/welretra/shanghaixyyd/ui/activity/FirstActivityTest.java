/*
 * Tests FirstActivity. Three tabs swap the fragments tagged first, nuggets and my and update the
 * tabs' selected state. A recreated screen keeps its tab and owns the rebuilt store list's banner,
 * and re-tapping the first tab reloads the store list from the server. Denying storage permission
 * ends in a dialog titled 权限申请失败. Tests that grant storage first do so that FirstActivity's
 * permission request starts no PermissionActivity.
 */
package com.welretra.shanghaixyyd.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.welretra.shanghaixyyd.AppTest;
import com.welretra.shanghaixyyd.R;
import com.welretra.shanghaixyyd.remote.Contents;
import com.welretra.shanghaixyyd.ui.adapter.StoreAdapter;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class FirstActivityTest extends AppTest {

    /**
     * Granting before home means no permission screen is started, which tabsSwitchFragments relies
     * on.
     */
    private FirstActivity grantedHome() {
        grantStorage();
        return home();
    }

    private static Fragment tab(FirstActivity first, String tag) {
        return first.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Idling the main looper lets the fragment show and hide work run before the test asserts.
     */
    private static void tap(FirstActivity first, int id) {
        click(first, id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsSwitchFragments() {
        FirstActivity first = grantedHome();
        // No permission screen started and no dialog shown.
        assertNull(shadowOf(first).getNextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(tab(first, "first").isVisible());
        assertTrue(first.findViewById(R.id.tab1).isSelected());

        tap(first, R.id.tab2);
        assertTrue(tab(first, "nuggets").isVisible());
        // The previous fragment is hidden, not removed, so findFragmentByTag still finds it.
        assertTrue(tab(first, "first").isHidden());
        assertTrue(first.findViewById(R.id.tab2).isSelected());
        assertFalse(first.findViewById(R.id.tab1).isSelected());

        tap(first, R.id.tab3);
        assertTrue(tab(first, "my").isVisible());
        assertTrue(tab(first, "nuggets").isHidden());
        assertTrue(first.findViewById(R.id.tab3).isSelected());

        tap(first, R.id.tab1);
        assertTrue(tab(first, "first").isVisible());
        assertTrue(tab(first, "my").isHidden());
        assertTrue(first.findViewById(R.id.tab1).isSelected());
        assertFalse(first.findViewById(R.id.tab3).isSelected());
    }

    @Test
    public void recreatedHomeKeepsItsTabAndDrivesItsOwnBanner() {
        FirstActivity first = grantedHome();
        tap(first, R.id.tab2);
        // Recreation goes through saved state, and the tab2 selection must come back from it.
        FirstActivity again = recreate(first);
        assertTrue(again.findViewById(R.id.tab2).isSelected());
        assertFalse(again.findViewById(R.id.tab1).isSelected());
        tap(again, R.id.tab1);
        assertTrue(tab(again, "first").isVisible());
        // The restored first fragment keeps its "content" argument.
        assertEquals("first", tab(again, "first").getArguments().getString("content"));

        // the rebuilt store list hands its banner to the new screen, which stops it on a touch
        RecyclerView list = again.findViewById(R.id.store_list);
        // Measure and layout run inside every poll, so the rows of a newly set adapter get bound
        // before myHandler is checked.
        idleUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 20000);
            return list.getAdapter() != null && ((StoreAdapter) list.getAdapter()).myHandler != null;
        });
        StoreAdapter adapter = (StoreAdapter) list.getAdapter();
        assertFalse(adapter.isStop);
        // A touch down sent to the new activity sets isStop on the new adapter, so the new screen
        // drives that adapter's banner.
        again.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(adapter.isStop);
    }

    @Test
    public void reTappingStoreReloadsItsList() throws Exception {
        FirstActivity first = grantedHome();
        RecyclerView list = first.findViewById(R.id.store_list);
        idleUntil(() -> list.getAdapter() != null);
        RecyclerView.Adapter<?> before = list.getAdapter();
        int count = before.getItemCount();

        // the shop puts one more subject on its shelf elsewhere (seed: 106 is off the shelf)
        HttpURLConnection c = (HttpURLConnection) new URL(Contents.URL_HTTP
                + "moses/zoneconf/customSubject/addList").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write("{\"userId\":\"1001\",\"subjectId\":\"106\",\"isShelves\":1}"
                .getBytes(StandardCharsets.UTF_8));
        // The change must be answered before the tab tap, so the reload can see it.
        assertEquals(200, c.getResponseCode());

        tap(first, R.id.tab1);
        // The first wait proves a reload took place; the second proves it brought the extra
        // subject.
        idleUntil(() -> list.getAdapter() != before);
        idleUntil(() -> list.getAdapter().getItemCount() == count + 1);
        assertTrue(tab(first, "first").isVisible());
    }

    @Test
    public void permanentDenialOffersSettings() {
        // Storage is not granted here, so home starts the permission flow.
        FirstActivity first = home();
        // the request's screen must be declared, or a device throws ActivityNotFoundException
        assertNotNull(first.getPackageManager().resolveActivity(
                shadowOf(first).peekNextStartedActivity(), 0));
        // The first PermissionActivity finishes at once; the second one holds the actual request.
        PermissionActivity rationaleRound = follow(first, PermissionActivity.class);
        assertTrue(rationaleRound.isFinishing());
        PermissionActivity request = follow(first, PermissionActivity.class);
        String[] asked = shadowOf(request).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // Every permission asked for is answered as denied, passed directly with request code 1.
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        request.onRequestPermissionsResult(1, asked, denied);
        // Idling lets the denial reach FirstActivity so that its dialog shows.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("权限申请失败", shadowOf(dialog).getTitle().toString());
    }
}
