/*
 * Checks StoreAdapter under Robolectric with records and banners parsed by Gson from inline JSON.
 * The first test counts rows and view types with and without a banner, header and footer, and
 * records the insert and remove notifications that addData and removeFooterView send. The second
 * binds one view holder to a two-child record and then to a one-child record, to show that the
 * second bind leaves nothing of the first.
 */
package com.welretra.shanghaixyyd.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welretra.shanghaixyyd.AppTest;
import com.welretra.shanghaixyyd.R;
import com.welretra.shanghaixyyd.ui.Bean.Banner;
import com.welretra.shanghaixyyd.ui.Bean.StoreSubjectBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rows around the records and the reuse of a row, which the store list rests on. */
public class StoreAdapterTest extends AppTest {
    /**
     * Two records, the first with two children and the second with one, which is the pair the
     * rebind test needs; Gson's fromJson reads leniently, so single quotes and bare keys parse.
     */
    private static final String RECORDS = "[{id:'102',name:'宽带专区',childStyle:'2',icon:'http://127.0.0.1/i.png',"
            + "childSubjectList:[{id:'1021',name:'100M宽带'},{id:'1022',name:'500M宽带'}]},"
            + "{id:'106',name:'宽带融合套餐',childStyle:'2',icon:'',childSubjectList:[{id:'1061',name:'融合套餐128元'}]}]";
    private static final String BANNERS = "[{advertImage:'http://127.0.0.1/b.png',urlAddr:'http://127.0.0.1/a'}]";

    private final Application app = RuntimeEnvironment.getApplication();

    private static List<StoreSubjectBean.RecordsBean> records() {
        return new Gson().fromJson(RECORDS, new TypeToken<List<StoreSubjectBean.RecordsBean>>() {}.getType());
    }

    private static List<Banner.RecordsBean> banners() {
        return new Gson().fromJson(BANNERS, new TypeToken<List<Banner.RecordsBean>>() {}.getType());
    }

    @Test
    public void bannerHeaderAndFooterRowsKeepTheirPlaces() {
        StoreAdapter noBanner = new StoreAdapter(records(), null, app, null, -1, null);
        // Without banners the count is the two records alone, with no banner row added.
        assertEquals(2, noBanner.getItemCount());
        assertEquals(2, noBanner.getItemViewType(0)); // record 0, not an empty banner row

        // With banners, a header and a footer the rows run header 0, banner 1, records 2 and 3,
        // footer 4.
        StoreAdapter adapter = new StoreAdapter(records(), banners(), app, null, -1, null);
        adapter.addHeadView(new View(app));
        adapter.addFooterView(new View(app));
        assertEquals(6, adapter.getItemViewType(1)); // the banner, below the header
        List<String> changes = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                changes.add("+" + start + "x" + count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                changes.add("-" + start + "x" + count);
            }
        });
        adapter.addData(records()); // after header, banner and the two records
        adapter.removeFooterView();
        // Trace: the two added records go in after the four rows before the footer, at 4 and 5,
        // giving +4x2; the footer moves to 6 and its removal gives -6x1.
        assertEquals(Arrays.asList("+4x2", "-6x1"), changes);
        // Header, banner and four records make 6 once the footer is gone.
        assertEquals(6, adapter.getItemCount());
    }

    @Test
    public void reboundRowShowsNothingOfItsLastRecord() {
        StoreAdapter adapter = new StoreAdapter(records(), banners(), app, null, -1, null);
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 2);
        adapter.bindViewHolder(holder, 1); // two children
        adapter.bindViewHolder(holder, 2); // one child
        View row = holder.itemView;
        // After the rebind the first title shows the one child, and the second title is cleared
        // rather than still holding the earlier record's second child.
        assertEquals("融合套餐128元", ((TextView) row.findViewById(R.id.item2_title1)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.item2_title2)).getText().toString());
        // The second picture must lose its listener too, or a tap would still act on the earlier
        // record's second child.
        assertFalse(row.findViewById(R.id.item2_pic2).hasOnClickListeners());
    }
}
