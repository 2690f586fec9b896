/*
 * Shows the current user's store items in a pull-to-refresh list, filtered by a status of 1 or 2
 * that a header label toggles. Every load goes through getSubjectData. It posts one page request
 * on an IO thread and handles the reply on the main thread, where setSubject swaps in the records
 * and builds a fresh StoreAdapter. mState is shared by the click handler, the refresh listener and
 * each new adapter, so every reload and adapter use the status last chosen. An empty or missing
 * record list shows the storeedit_no placeholder instead of the list.
 */
package com.welretra.shanghaixyyd.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orhanobut.hawk.Hawk;
import com.tpnet.params.VpRequestParams;
import com.utils.ui.ToastUtil;
import com.welretra.shanghaixyyd.R;
import com.welretra.shanghaixyyd.base.BaseMvpActivity;
import com.welretra.shanghaixyyd.remote.Contents;
import com.welretra.shanghaixyyd.remote.DataManager;
import com.welretra.shanghaixyyd.remote.XSubscriber;
import com.welretra.shanghaixyyd.remote.Xsbparams;
import com.welretra.shanghaixyyd.ui.Bean.LoginBean;
import com.welretra.shanghaixyyd.ui.Bean.StoreSubjectBean;
import com.welretra.shanghaixyyd.ui.adapter.StoreAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class EditStoreActivity extends BaseMvpActivity implements View.OnClickListener {
    @BindView(R.id.editstore_back)
    ImageView editstore_back;

    @BindView(R.id.editstore_refresh)
    ImageView editstore_refresh;

    @BindView(R.id.editstore_online)
    TextView editstore_online;

    @BindView(R.id.store_list)
    RecyclerView store_list;

    @BindView(R.id.refresh)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.storeedit_no)
    LinearLayout storeedit_no;

    /**
     * Sent as pageSize on every request.
     */
    private static final int PAGE_SIZE = 10;


    private StoreAdapter listAdapter;
    /**
     * Holds the last non-empty record list, or null after an empty reply; each new adapter is
     * built over it.
     */
    private List<StoreSubjectBean.RecordsBean> subjectRecords;
    /**
     * Sent as pageNumber; nothing in this class changes it, so every request asks for page 1.
     */
    private int mNextRequestPage = 1;
    /**
     * Handed to the adapter so it can bring back the empty placeholder; it only makes storeedit_no
     * visible and does not reload.
     */
    private ReFreshView reFreshView=new ReFreshView() {
        @Override
        public void reFresh() {
            storeedit_no.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Status sent with each request: 1 at start, flipped between 1 and 2 by onClick, and passed to
     * every adapter built in initAdpter.
     */
    private int mState=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editstore);
        ButterKnife.bind(this);
        // initview runs after this and sets a LinearLayoutManager on the same list, so that linear
        // manager is the one in effect.
        StaggeredGridLayoutManager staggeredGridLayoutManager=new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        store_list.setLayoutManager(staggeredGridLayoutManager);

        // The request starts before the refresh and click listeners are set; its reply is
        // delivered on the main thread, so it is handled only after onCreate returns and those
        // views are set up.
        initData();
        initview();
        initClick();
        setHeadView();
    }

    private void initData(){
        getSubjectData(mState);

    }

    private void setHeadView() {
    }

    private void initClick() {
        editstore_online.setOnClickListener(this);
        editstore_refresh.setOnClickListener(this);
        editstore_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.editstore_back:
                finish();
                break;
                // The refresh icon shares the online label's branch, so tapping either flips the
                // status and reloads. For example, with the label showing the first text, a tap
                // sets the second text and mState 2, then requests status 2.
                case R.id.editstore_refresh:
                case R.id.editstore_online:
                // Any other label text, including whatever the layout starts with, falls to the
                // else branch and selects status 1.
                if ("已上架".equals(editstore_online.getText())){
                    editstore_online.setText("已下架");
                    mState=2;
                }else {
                    editstore_online.setText("已上架");
                    mState=1;
                }
                getSubjectData(mState);
                break;
                default:
                break;
        }
    }

    private void initview() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        store_list.setLayoutManager(linearLayoutManager);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        /**设置进度动画的颜色*/
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light
        );
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stays on until onNext or onError turns it off.
                swipeRefreshLayout.setRefreshing(true);
                getSubjectData(mState);
            }
        });
    }


    /**
     * Replaces the list's adapter with one over subjectRecords, which may be null after an empty
     * reply; the item click listener does nothing.
     */
    private void initAdpter(){
        listAdapter=new StoreAdapter(subjectRecords,null,EditStoreActivity.this,null,mState,reFreshView);
        store_list.setAdapter(listAdapter);
        listAdapter.setOnItemClickListener(new StoreAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });
    }

    public void getSubjectData(int state) {
        VpRequestParams params = new Xsbparams();
        params.put("pageSize", PAGE_SIZE);
        params.put("pageNumber", mNextRequestPage);
        params.put("appId","YOUR_APP_ID");
        params.put("status",state);
        // The user id comes from the login data kept in Hawk under logindata; without it a fixed
        // id is sent so the request still goes out.
        LoginBean.DataInfoBean loginbean = Hawk.get("logindata");
        if (loginbean!=null){
            params.put("userId",loginbean.getId());
        }else {
            params.put("userId","987347383479615488");
        }


        // Runs the call on an IO thread and delivers onNext and onError on the main thread, where
        // the views can be touched.
        DataManager.XsbServ().getStoreSubjectData(params.createRequestBody()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new XSubscriber<StoreSubjectBean>(EditStoreActivity.this, true) {
            @Override
            public void onNext(StoreSubjectBean subjectBean) {
                // Only a reply whose return code equals Contents.SUCESS updates the list; any
                // other code keeps the current adapter but still stops the spinner.
                if (Contents.SUCESS.equals(subjectBean.getReturnCode())) {
                    setSubject(subjectBean);
                }
                Log.d("StoreFragment==", "getStoreBannerData: " + subjectBean.toString());
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // XSubscriber's own error handling runs first, then the toast is shown and the
                // spinner stopped.
                super.onError(e);
                Toast.makeText(EditStoreActivity.this,"失败",Toast.LENGTH_SHORT).show();
                swipeRefreshLayout.setRefreshing(false);

            }
        });
    }

    private void setSubject(StoreSubjectBean subjectBean) {
        // A null or zero-size record list counts as empty: the records become null, a toast is
        // shown and the placeholder appears.
        if (subjectBean.getRecords()!=null && subjectBean.getRecords().size()>0){
            subjectRecords=subjectBean.getRecords();
            storeedit_no.setVisibility(View.GONE);
        }else {
            subjectRecords=null;
            ToastUtil.showToast(EditStoreActivity.this,"没有相关数据",Toast.LENGTH_SHORT);
            storeedit_no.setVisibility(View.VISIBLE);

        }
        // A new adapter is built for every successful reply rather than updating the old one, so
        // it always carries the current mState.
        initAdpter();
    }

    /**
     * Callback the adapter uses to ask this screen to show its empty placeholder.
     */
    public interface ReFreshView{
        void reFresh();
    }
}
