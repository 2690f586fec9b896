/*
 * Store tab with a header (avatar, shop name, address), a menu popup for editing or sharing the
 * shop, and a pull-to-refresh list filled by two server requests. initWidget sets up the list,
 * refresh and clicks and draws the header from the LoginBean in Hawk. initData, a pull, tabClick
 * or an "updataFirst" event sends the banner and subject requests together. Banner replies are
 * kept in a field and pushed into any existing adapter, while each subject reply builds a new
 * StoreAdapter from the latest subjects and banners, so the two replies may arrive in either
 * order.
 */
package com.welretra.shanghaixyyd.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.orhanobut.hawk.Hawk;
import com.tpnet.params.VpRequestParams;
import com.welretra.shanghaixyyd.R;
import com.welretra.shanghaixyyd.base.BaseMvpFragment;
import com.welretra.shanghaixyyd.remote.Contents;
import com.welretra.shanghaixyyd.remote.DataManager;
import com.welretra.shanghaixyyd.remote.XSubscriber;
import com.welretra.shanghaixyyd.remote.Xsbparams;
import com.welretra.shanghaixyyd.ui.Bean.Banner;
import com.welretra.shanghaixyyd.ui.Bean.LoginBean;
import com.welretra.shanghaixyyd.ui.Bean.StoreSubjectBean;
import com.welretra.shanghaixyyd.ui.Bean.TemplateData;
import com.welretra.shanghaixyyd.ui.activity.EditStoreActivity;
import com.welretra.shanghaixyyd.ui.activity.FirstActivity;
import com.welretra.shanghaixyyd.ui.activity.MyStoreActivity;
import com.welretra.shanghaixyyd.ui.adapter.StoreAdapter;
import com.welretra.shanghaixyyd.ui.view.RoundAngleImageView;
import com.welretra.shanghaixyyd.uitl.DimenTool;
import com.welretra.shanghaixyyd.uitl.GlideUtils;
import com.welretra.shanghaixyyd.uitl.MessageEvent;
import com.welretra.shanghaixyyd.uitl.ShowDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class StoreFragment extends BaseMvpFragment {

    private static final int PAGE_SIZE = 10;
    /**
     * Sent as pageNumber with both requests; it starts at 1 and only setData advances it.
     */
    private int mNextRequestPage = 1;
    /**
     * The host activity. A fragment the system restores is built without newInstance, so
     * initWidget takes it from getActivity() again.
     */
    private FirstActivity firstActivity;


    /**
     * The host goes through the private two-argument setArguments, which calls the standard
     * setArguments and then stores the host.
     */
    public static StoreFragment newInstance(String content, FirstActivity firstActivity) {
        StoreFragment firstFragment = new StoreFragment();
        Bundle args = new Bundle();
        args.putString("content", content);
        firstFragment.setArguments(args, firstActivity);
        return firstFragment;
    }

    private void setArguments(Bundle args, FirstActivity firstActivity) {
        setArguments(args);
        this.firstActivity = firstActivity;
    }

    /**
     * The most recent popup; each menu tap replaces it with a new one.
     */
    private PopupWindows popwindows;
    @BindView(R.id.store_menu)
    ImageView store_menu;
    @BindView(R.id.store_img)
    RoundAngleImageView store_img;
    @BindView(R.id.store_name)
    TextView store_name;
    @BindView(R.id.store_add)
    TextView store_add;
    @BindView(R.id.store_list)
    RecyclerView store_list;
    @BindView(R.id.refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayoutManager manager;
    /**
     * Latest banner records, written by setBanner and read whenever an adapter is built.
     */
    List<Banner.RecordsBean> banner;
    /**
     * Latest subject records, handed to each new adapter.
     */
    List<StoreSubjectBean.RecordsBean> subjectRecords;
    List<TemplateData.RecordsBean> data;
    StoreAdapter listAdapter;

    /**
     * 店铺菜单弹窗（编辑、分享），显示期间调暗窗口背景
     */
    private class PopupWindows extends PopupWindow {

        /**
         * Builds the menu popup one third of the screen wide (360px on a 1080px-wide screen) and
         * as tall as its content. Building it dims the host window to 0.8 alpha at once, before it
         * is shown, and only the dismiss listener sets alpha back to 1.0.
         */
        public PopupWindows(Context mContext, View parent, int from) {

            super(mContext);

            View view = View.inflate(mContext, R.layout.pop_store, null);

            setWidth(DimenTool.getWidthPx(mContext)/3);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // A non-null background, even a transparent one, lets outside taps and Back
            // dismiss the popup on older Android versions.
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Focusable plus outside-touchable lets an outside tap or Back close it, which runs
            // the dismiss listener and restores the window.
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            update();

            final WindowManager.LayoutParams params = getActivity().getWindow()
                    .getAttributes();
            params.alpha = 0.8f;
            getActivity().getWindow().setAttributes(params);

            LinearLayout pop_edit = (LinearLayout) view.findViewById(R.id.pop_edit);
            LinearLayout pop_share= (LinearLayout) view.findViewById(R.id.pop_share);

            pop_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The editor opens first and the popup closes after, which also undims the
                    // window.
                    startActivity(new Intent(getActivity(),EditStoreActivity.class));

                    dismiss();
                }
            });

            pop_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dismiss();
                        // Share data is the JSONObject cached under "shareJson". Any exception
                        // while reading or showing it is printed and the popup is dismissed, so
                        // the window is not left dimmed.
                        JSONObject shareJson = Hawk.get("shareJson");
                        ShowDialog.getnewInstance().showShare(getActivity(),shareJson);

                    }catch (Exception e){
                        e.printStackTrace();
                        dismiss();
                    }

                }
            });

            // This is the only place alpha goes back to 1.0, so every way of closing the popup
            // must go through dismiss.
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {

                    WindowManager.LayoutParams params = getActivity().getWindow()
                            .getAttributes();
                    params.alpha = 1.0f;
                    getActivity().getWindow().setAttributes(params);

                }
            });

        }


    }

    private View view;

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        view = root;
        // Read again each time the view is built, so a fragment that was not made through
        // newInstance still gets its host.
        firstActivity = (FirstActivity) getActivity();

        // initview, called next, sets a LinearLayoutManager on the same list, and whichever
        // manager is set last is the one in use.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        store_list.setLayoutManager(staggeredGridLayoutManager);

        initview();
        initClick();

        // Only the header is filled here from cached data; list content appears when the requests
        // reply.
        setHeadView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent){
        if (messageEvent!=null){
            // "updataMyInfo" redraws only the header, "updataFirst" fetches both lists again, and
            // other messages do nothing.
            switch (messageEvent.getMessage()){
                case "updataMyInfo":
                    setHeadView();
                    break;
                case "updataFirst":
                    initData();
                    break;
            }
        }
    }

    private void setHeadView() {

        LoginBean.DataInfoBean  userInfo = Hawk.get("logindata");

        // Corners are zeroed, then a 23dp radius is set on both axes.
        store_img.setRound(0,0,0,0);
        store_img.setRoundedCornerRadius(DimenTool.dip2px(getActivity().getApplicationContext(),23)
                ,DimenTool.dip2px(getActivity().getApplicationContext(),23));
        // A blank avatar skips loading, so the view keeps its current image.
        if (userInfo!=null&&userInfo.getAvatar()!=null&&!"".equals(userInfo.getAvatar().toString().trim())) {
            GlideUtils.getInstance().loadImgDefaltImg(getActivity().getApplicationContext(), userInfo.getAvatar(), store_img);
        }

        // The name is shown only when the shop and a non-empty name both exist; otherwise the text
        // is cleared.
        if (userInfo!=null&&userInfo.getShop()!=null&&userInfo.getShop().getName()!=null&&!"".equals(userInfo.getShop().getName())){
            store_name.setText(userInfo.getShop().getName());
        }else{
            store_name.setText("");
        }
        if (userInfo!=null&&userInfo.getShop()!=null&&userInfo.getShop().getBusinessAddress()!=null&&!"".equals(userInfo.getShop().getBusinessAddress())){
            store_add.setText(userInfo.getShop().getBusinessAddress());
        }else{
            // A missing address shows an "address unknown" placeholder instead of empty text.
            store_add.setText("店铺地址不详");
        }

    }

    private void initClick() {
        store_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new popup per tap; building it already dims the window.
                popwindows = new PopupWindows(getActivity(), v, 2);
                // Anchored below the menu icon and moved 80dp left and 5dp down.
                popwindows.showAsDropDown(v, DimenTool.dip2px(getActivity(),-80),DimenTool.dip2px(getActivity(),5), Gravity.BOTTOM);

            }
        });

        store_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),MyStoreActivity.class));
            }
        });
    }


    @Override
    protected void initData() {
        super.initData();
        // The two requests run independently, and neither waits for the other.
        getBannerData();
        getSubjectData();
    }

    private void initview() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        store_list.setLayoutManager(linearLayoutManager);

        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // A pull shows the spinner and sends both requests again. Each reply, success or error,
        // turns the spinner off, so it stops when the first of the two replies arrives.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                getBannerData();
                getSubjectData();
            }
        });
    }

    /**
     * Swaps in an adapter built from the current subjects and banners, then passes the banners
     * again through setBanner, which also refreshes the list. Item clicks are received but cause
     * no action.
     */
    private void initAdpter() {
        listAdapter = new StoreAdapter(subjectRecords, banner,getActivity(),firstActivity,-1,null);
        store_list.setAdapter(listAdapter);
        listAdapter.setOnItemClickListener(new StoreAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });

        setBanner(banner);

    }

    /**
     * Banners are stored even with no adapter yet. If banners arrive first and subjects second,
     * the banners sit in the field and the adapter built on the subject reply gets both; in the
     * reverse order they go into the existing adapter.
     */
    private void setBanner(List<Banner.RecordsBean> s){
        banner = s;
        if (listAdapter!=null) {
            listAdapter.setBannerBean(s);
            listAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_store;
    }


    public void getBannerData(){
        // Body: page size 10, the current page, the app id, advert type "1" and a user id.
        VpRequestParams params = new Xsbparams();
        params.put("pageSize",PAGE_SIZE);
        params.put("pageNumber",mNextRequestPage);
        params.put("appId","YOUR_APP_ID");
        params.put("advertType","1");
        LoginBean.DataInfoBean  myself = Hawk.get("logindata");

        // The user id is the cached login's id, or a fixed fallback id when no login is cached.
        if (myself!=null) {
            params.put("userId", myself.getId());
        }else{
            params.put("userId", "987347383479615488");
        }

        DataManager.XsbServ().getStoreBannerData(params.createRequestBody())
                .subscribeOn(Schedulers.io())//请求 Observable 执行于 Schedulers.io() 线程，保证了不堵塞调用了 initData() 方法的线程。
                .observeOn(AndroidSchedulers.mainThread())//返回的Observer 操作执行于主线程，保证了可以在其 onNext()/onError() 方法中直接操作 UI
                .subscribe(new XSubscriber<Banner>(getActivity(),true) {
                    @Override
                    public void onNext(Banner s) {
                        // Only a success code replaces the banners; on other codes the old ones
                        // stay, but the spinner still stops.
                        if (Contents.SUCESS.equals(s.getReturnCode())){

                            setBanner(s.getRecords());
                        }
                        Log.d("StoreFragment==","getStoreBannerData: "+s.toString());
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The base handling runs first, then a short failure toast appears and the
                        // spinner stops.
                        super.onError(e);
                        Toast.makeText(getActivity(), "失败", Toast.LENGTH_SHORT).show();
                        swipeRefreshLayout.setRefreshing(false);
                    }

                });
    }

    public void getSubjectData(){
        VpRequestParams params = new Xsbparams();
        params.put("pageSize",PAGE_SIZE);
        params.put("pageNumber",mNextRequestPage);
        params.put("appId","YOUR_APP_ID");
        LoginBean.DataInfoBean  myself = Hawk.get("logindata");
        if (myself!=null) {
            params.put("userId", myself.getId());
        }else{
            params.put("userId", "987347383479615488");
        }

        // Same body as the banner request without advertType, plus status "1".
        params.put("status","1");

        DataManager.XsbServ().getStoreSubjectData(params.createRequestBody())
                .subscribeOn(Schedulers.io())//请求 Observable 执行于 Schedulers.io() 线程，保证了不堵塞调用了 initData() 方法的线程。
                .observeOn(AndroidSchedulers.mainThread())//返回的Observer 操作执行于主线程，保证了可以在其 onNext()/onError() 方法中直接操作 UI
                .subscribe(new XSubscriber<StoreSubjectBean>(getActivity(),true) {
                    @Override
                    public void onNext(StoreSubjectBean s) {


                        // A success reply rebuilds the adapter through setSubject; any other code
                        // leaves the list as it was.
                        if (Contents.SUCESS.equals(s.getReturnCode())){
                            setSubject(s);
                        }
                        Log.d("StoreFragment==","getStoreBannerData: "+s.toString());
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        Toast.makeText(getActivity(), "失败", Toast.LENGTH_SHORT).show();
                        swipeRefreshLayout.setRefreshing(false);

                    }

                });
    }

    private void setSubject(StoreSubjectBean s){
        // A new adapter is built on every success, even when the records did not change.
        subjectRecords = s.getRecords();
        initAdpter();
    }

    private void setData(List<TemplateData.RecordsBean> s){

        // The page counter goes up by one, so later requests ask for the next page.
        mNextRequestPage++;
        this.data = s;
        initAdpter();
    }



    /**
     * Fetches both lists again whenever it is called.
     */
    public void tabClick() {
        initData();
    }

}
