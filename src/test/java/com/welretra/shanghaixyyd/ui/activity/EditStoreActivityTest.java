/*
 * Tests EditStoreActivity against BackendServer's seed data. Tapping editstore_online switches
 * between the on-shelf and off-shelf lists, and a row's action view moves a subject between them.
 * The tests also check that the home store list reloads after a change, that refresh works, that a
 * header row does not shift which record changes, and that failed requests keep the list. Rows are
 * read as "name:action" strings from laid-out RecyclerView children; the shown field links one
 * rows call to the next.
 */
package com.welretra.shanghaixyyd.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welretra.shanghaixyyd.AppTest;
import com.welretra.shanghaixyyd.R;
import com.welretra.shanghaixyyd.ui.adapter.StoreAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.BackendServer;

public class EditStoreActivityTest extends AppTest {
    /**
     * A row holds one of five name/action id pairs, and index k of NAMES belongs with index k of
     * MORE.
     */
    private static final int[] NAMES = {R.id.item1_name, R.id.item2_name, R.id.item3_name, R.id.item4_name, R.id.item5_name};
    private static final int[] MORE = {R.id.item1_more, R.id.item2_more, R.id.item3_more, R.id.item4_more, R.id.item5_more};

    /**
     * The adapter the last rows call returned; a different instance counts as a new load.
     */
    private RecyclerView.Adapter<?> shown;

    /** Waits for the list the last request built, lays it out, and returns "name:action" per row. */
    private List<String> rows(EditStoreActivity edit) {
        // Without comparing against shown, a call made right after a toggle would read the old
        // list before the new answer arrives.
        idleUntil(() -> edit.store_list.getAdapter() != null && edit.store_list.getAdapter() != shown);
        shown = edit.store_list.getAdapter();
        return laidOut(edit.store_list);
    }

    private static List<String> laidOut(RecyclerView list) {
        // RecyclerView creates children only during layout. A 1080 by 20000 px box lets every row
        // of these short lists be bound, so each item becomes a child.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each pair found in a child adds one entry, so a header view with none of these ids
            // adds nothing.
            for (int k = 0; k < NAMES.length; k++) {
                View row = list.getChildAt(i);
                if (row.findViewById(NAMES[k]) != null) {
                    rows.add(((TextView) row.findViewById(NAMES[k])).getText() + ":"
                            + ((TextView) row.findViewById(MORE[k])).getText());
                }
            }
        }
        return rows;
    }

    /**
     * row is a child index and counts a header too, which is why the header test taps 1.
     */
    private static void tapAction(EditStoreActivity edit, int row) {
        for (int id : MORE) {
            View more = edit.store_list.getChildAt(row).findViewById(id);
            if (more != null) {
                more.performClick();
            }
        }
    }

    @Test
    public void offShelfSubjectGoesOnShelfAndHomeReloads() {
        FirstActivity first = home();
        RecyclerView home = first.findViewById(R.id.store_list);
        // Waits for the home list's 6 items so that the later count of 7 reflects only the shelf
        // change.
        idleUntil(() -> home.getAdapter() != null && home.getAdapter().getItemCount() == 6);
        EditStoreActivity edit = start(EditStoreActivity.class, new Intent());
        // In the seed, five subjects are on the shelf, each offering 下架.
        assertEquals(Arrays.asList("在线选号:下架", "宽带专区:下架", "热门套餐:下架", "流量加油包:下架", "精选推荐:下架"), rows(edit));

        click(edit, R.id.editstore_online);
        assertEquals("已下架", edit.editstore_online.getText().toString());
        // The off-shelf view holds one subject offering 上架.
        assertEquals(Arrays.asList("宽带融合套餐:上架"), rows(edit));
        tapAction(edit, 0);
        // Moving it on shelf empties the off-shelf list, shows storeedit_no and makes the home
        // list reload with 7 items.
        idleUntil(() -> edit.store_list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, edit.storeedit_no.getVisibility());
        idleUntil(() -> home.getAdapter().getItemCount() == 7);

        click(edit, R.id.editstore_online);
        // Back on the on-shelf view, the moved subject appears sixth.
        assertEquals("宽带融合套餐:下架", rows(edit).get(5));
        assertEquals(View.GONE, edit.storeedit_no.getVisibility());
        click(edit, R.id.editstore_refresh);
        // Here refresh yields an empty list, the no-data toast and storeedit_no.
        assertEquals(Arrays.asList(), rows(edit));
        assertEquals("没有相关数据", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, edit.storeedit_no.getVisibility());
    }

    @Test
    public void onShelfSubjectGoesOffShelf() {
        logIn(USER, PASSWORD);
        EditStoreActivity edit = start(EditStoreActivity.class, new Intent());
        rows(edit);
        // Tapping row 0 takes 在线选号 off the shelf, leaving four with 宽带专区 first; the off-shelf view
        // then lists it next to the seed's off-shelf subject.
        tapAction(edit, 0);
        idleUntil(() -> edit.store_list.getAdapter().getItemCount() == 4);
        assertEquals("宽带专区:下架", laidOut(edit.store_list).get(0));
        click(edit, R.id.editstore_online);
        assertEquals(Arrays.asList("在线选号:上架", "宽带融合套餐:上架"), rows(edit));
    }

    @Test
    public void shelfChangeBelowAHeaderRemovesItsOwnRecord() {
        logIn(USER, PASSWORD);
        EditStoreActivity edit = start(EditStoreActivity.class, new Intent());
        rows(edit);
        StoreAdapter adapter = (StoreAdapter) edit.store_list.getAdapter();
        // The header shifts adapter positions by one. Tapping the row below it must remove 在线选号
        // itself, leaving 5 items: the header plus four rows.
        adapter.addHeadView(new View(edit));
        adapter.notifyDataSetChanged();
        laidOut(edit.store_list);
        tapAction(edit, 1); // 在线选号, below the header
        idleUntil(() -> adapter.getItemCount() == 5);
        assertEquals(Arrays.asList("宽带专区:下架", "热门套餐:下架", "流量加油包:下架", "精选推荐:下架"), laidOut(edit.store_list));
    }

    @Test
    public void failedRequestsKeepTheList() {
        logIn(USER, PASSWORD);
        EditStoreActivity edit = start(EditStoreActivity.class, new Intent());
        rows(edit);
        // With the backend stopped, the shelf action fails with 操作失败 and the toggle with 失败. The
        // item count and the adapter instance stay as they were.
        BackendServer.stop();
        tapAction(edit, 0);
        idleUntil(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, edit.store_list.getAdapter().getItemCount());
        click(edit, R.id.editstore_online);
        idleUntil(() -> "失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(shown, edit.store_list.getAdapter());
    }
}
