/*
 * Exercises the store tab, the fragment tagged "first", against the test backend's data. store()
 * waits until the banner and the list's items have arrived, and row() lays the list out so that
 * every row has a bound view holder. The tests check the header fields and the text in each row,
 * then pull-to-refresh after a subject is put on the shelf. They also check clicks on tiles, rows,
 * children and banners, which start a page whose "url" extra is compared, and the menu popup's
 * edit and share entries.
 */
package com.welretra.shanghaixyyd.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welretra.shanghaixyyd.AppTest;
import com.welretra.shanghaixyyd.R;
import com.welretra.shanghaixyyd.remote.Contents;
import com.welretra.shanghaixyyd.remote.DataManager;
import com.welretra.shanghaixyyd.remote.Xsbparams;
import com.welretra.shanghaixyyd.ui.activity.EditStoreActivity;
import com.welretra.shanghaixyyd.ui.activity.FirstActivity;
import com.welretra.shanghaixyyd.ui.activity.MyStoreActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.plugins.RxJavaPlugins;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StoreFragmentTest extends AppTest {
    /**
     * The prefix of every "url" extra expected below, except the banner links.
     */
    private static final String H5 = Contents.H5_URL + "/shm/cloud/store#/";

    @Before
    public void granted() {
        grantStorage();
    }

    /** The store tab once banners and {@code rows} subjects have arrived. */
    private static StoreFragment store(FirstActivity first, int rows) {
        StoreFragment f = (StoreFragment) first.getSupportFragmentManager().findFragmentByTag("first");
        // The count is rows + 1 because adapter position 0 is the banner row, which holds
        // ll_points and the ViewPager, ahead of the subjects.
        idleUntil(() -> f.banner != null && f.store_list.getAdapter() != null
                && f.store_list.getAdapter().getItemCount() == rows + 1);
        return f;
    }

    /** Row {@code i}, after laying the list out tall enough to bind every row. */
    private static View row(StoreFragment f, int i) {
        // An exact height of 20000 px makes the RecyclerView bind every row at once; at screen
        // height findViewHolderForAdapterPosition would return null for rows out of view.
        f.store_list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        f.store_list.layout(0, 0, 1080, 20000);
        return f.store_list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static Intent next(Activity a) {
        // Takes the intent off the queue, so the next call sees only later starts.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void storeShowsHeaderBannerRowsAndOpensShopOnAddress() {
        FirstActivity first = home();
        StoreFragment f = store(first, 5);
        assertEquals("张记通信小店", f.store_name.getText().toString());
        assertEquals("上海市浦东新区世纪大道100号", f.store_add.getText().toString());
        assertEquals(2, ((LinearLayout) row(f, 0).findViewById(R.id.ll_points)).getChildCount());
        assertEquals("在线选号", text(row(f, 1), R.id.item1_name));
        assertEquals("宽带专区", text(row(f, 2), R.id.item2_name));
        assertEquals("100M宽带", text(row(f, 2), R.id.item2_title1));
        assertEquals("热门套餐", text(row(f, 3), R.id.item3_name));
        assertEquals("流量加油包", text(row(f, 4), R.id.item4_name));
        assertEquals("夜间流量包", text(row(f, 4), R.id.item4_title4));
        assertEquals("精选推荐", text(row(f, 5), R.id.item5_name));

        f.store_add.performClick();
        assertEquals(MyStoreActivity.class.getName(), next(first).getComponent().getClassName());
    }

    @Test
    public void shopWithoutAddressShowsPlaceholderAndOnlyItsShelf() {
        // The clerk's shop has two subjects, so the list holds three items.
        StoreFragment f = store(follow(logIn("10002", "654321"), FirstActivity.class), 2);
        assertEquals("小李的微店", f.store_name.getText().toString());
        assertEquals("店铺地址不详", f.store_add.getText().toString());
        // Row 2, the second subject, is drawn with the item3 layout.
        assertEquals("热门套餐", text(row(f, 2), R.id.item3_name));
    }

    @Test
    public void pullToRefreshReloadsSubjects() throws Exception {
        StoreFragment f = store(home(), 5);
        // Puts subject 106 on the shelf through the service itself; blockingFirst waits for the
        // reply, so the refresh that follows has six subjects to load.
        Xsbparams p = new Xsbparams();
        p.put("userId", "1001");
        p.put("subjectId", "106");
        p.put("isShelves", 1);
        DataManager.XsbServ().changeStoreSubject(p.createRequestBody()).blockingFirst(); // 106 now on shelf

        // SwipeRefreshLayout keeps its listener in the private field mListener; calling its
        // onRefresh does what a pull would, and renaming that field in the library would break
        // this lookup.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(f.swipeRefreshLayout)).onRefresh();
        assertTrue(f.swipeRefreshLayout.isRefreshing());
        // Six subjects plus the banner row make 7 items, and the added subject lands last, at row
        // 6.
        idleUntil(() -> f.store_list.getAdapter().getItemCount() == 7);
        assertEquals("宽带融合套餐", text(row(f, 6), R.id.item2_name));
        idleUntil(() -> !f.swipeRefreshLayout.isRefreshing());
    }

    @Test
    public void tilesRowsChildrenAndBannersOpenPages() throws Exception {
        FirstActivity first = home();
        StoreFragment f = store(first, 5);
        int[] ids = {R.id.item0_one, R.id.item0_two, R.id.item0_three, R.id.item0_four,
                R.id.rl_itme1, R.id.rl_item2, R.id.rl_item3, R.id.rl_item4, R.id.rl_item5};
        String[] urls = {"chooseNumber/chooseTel?packageType=35&from=35", "business/businessHandle?type=15&from=3",
                "broadband/broadbandYuYue?packageType=4&from=4", "business/businessHandle?type=15&from=2",
                "business/businessHandle?packageType=35&from=35", "business/businessHandle?packageType=4&from=4",
                "business/businessHandle?type=15&from=2", "business/businessHandle?type=15&from=3",
                "business/businessHandle?type=&from="};
        for (int i = 0; i < ids.length; i++) {
            // Math.max(0, i - 3) sends i = 0 to 3 to row 0, where the four tiles are, and i = 4 to
            // 8 to rows 1 to 5, one subject each.
            row(f, Math.max(0, i - 3)).findViewById(ids[i]).performClick(); // tiles in row 0, subjects 1-5
            assertEquals(H5 + urls[i], next(first).getStringExtra("url"));
        }

        row(f, 1).findViewById(R.id.item1_pic).performClick();
        // A child picture starts its page only after a later answer, so idleUntil peeks at the
        // queue without taking the intent, and next() then takes it.
        idleUntil(() -> shadowOf(first).peekNextStartedActivity() != null);
        assertEquals(H5 + "business/businessInfo?id=G101", next(first).getStringExtra("url"));
        row(f, 2).findViewById(R.id.item2_pic2).performClick();
        idleUntil(() -> shadowOf(first).peekNextStartedActivity() != null);
        assertEquals(H5 + "business/businessInfo?id=G1022", next(first).getStringExtra("url"));
        row(f, 5).findViewById(R.id.item5_pic5).performClick();
        idleUntil(() -> "该栏目暂无商品".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(next(first));

        ViewPager pager = row(f, 0).findViewById(R.id.banner);
        Set<String> opened = new HashSet<>();
        // The banner URLs are collected in a set because the order of the pager's child views does
        // not follow the order of the images.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
            opened.add(next(first).getStringExtra("url"));
        }
        String ad = "http://127.0.0.1:18765/shm/cloud/store#/activity/";
        assertEquals(new HashSet<>(Arrays.asList(ad + "5g?", ad + "broadband?")), opened);
        // two images: the pages on both sides of the shown one each have a view of their own
        assertEquals(3, pager.getChildCount());

        // a subject without goods, as another backend answers it
        List<Throwable> crashes = new ArrayList<>();
        // RxJavaPlugins' handler collects errors that would otherwise reach the thread's uncaught
        // handler; the reset in finally gives later tests the default back.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            // An empty records list with return code 1000 makes the tapped picture's lookup find
            // no goods.
            backendAnswers("{\"returnCode\":\"1000\",\"records\":[]}");
            row(f, 1).findViewById(R.id.item1_pic).performClick();
            // No view changes to wait on, so the main looper is idled for one second of wall time
            // to let the answer arrive and be handled.
            long answered = System.currentTimeMillis() + 1000;
            while (System.currentTimeMillis() < answered) {
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            RxJavaPlugins.reset();
        }
        assertEquals(Collections.emptyList(), crashes);
        assertNull(next(first));
    }

    @Test
    public void menuEditsAndSharesTheShop() {
        FirstActivity first = home();
        StoreFragment f = store(first, 5);
        f.store_menu.performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Opening the menu dims the window to alpha 0.8; after the edit entry is tapped the popup
        // closes and alpha returns to 1.
        assertEquals(0.8f, first.getWindow().getAttributes().alpha, 0f);
        pop.getContentView().findViewById(R.id.pop_edit).performClick();
        assertEquals(EditStoreActivity.class.getName(), next(first).getComponent().getClassName());
        assertFalse(pop.isShowing());
        assertEquals(1f, first.getWindow().getAttributes().alpha, 0f);

        f.store_menu.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.pop_share).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Copying the link puts the shop's home page on the clipboard: the H5 prefix plus the user
        // id and the xparam value built from the operator, org and employee number.
        dialog.findViewById(R.id.img_fuzhilink).performClick();
        assertEquals(H5 + "store/home?userId=1001&xparam=xopid_OP10001_xorgid_21002101_employeeNumber_10001",
                first.getSystemService(ClipboardManager.class).getText().toString());
    }
}
