/*
 * Hosts the app's three bottom tabs. Each tab is backed by a fragment in one container, found by
 * its tag and switched by hiding and showing rather than replacing. position records the selected
 * tab; it is saved in the instance state and restored so the tab highlight matches the fragments
 * the system brings back. On start the activity asks for storage permission and, when it is still
 * not held, points the user to the settings page. A registered UpdataBanner hook is stopped on
 * touch-down and on pause, and restarted on touch-up and four seconds after resume.
 */
package com.welretra.shanghaixyyd.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.welretra.shanghaixyyd.R;
import com.welretra.shanghaixyyd.base.BaseMvpActivity;
import com.welretra.shanghaixyyd.ui.fragment.MarketFragemnt;
import com.welretra.shanghaixyyd.ui.fragment.MyFragment;
import com.welretra.shanghaixyyd.ui.fragment.StoreFragment;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

public class FirstActivity extends BaseMvpActivity implements View.OnClickListener {

    /**
     * Fragment tags; onClick and dispatchTouchEvent find the tab fragments by these, so they must
     * match the tags used when adding.
     */
    private static final String FIRST = "first";
    private static final String NUGGETS = "nuggets";
    private static final String MY = "my";
    private StoreFragment storeFragment;
    private MarketFragemnt marketFragemnt;
    private MyFragment myFragment;


    /**
     * Static handle to the most recently created instance, set in onCreate.
     */
    public static FirstActivity first;
    private Context mContext;

    private View tabOneButton;
    private View tabTwoButton;
    private View tabThreeButton;
    private View tab1_tv;
    private View tab2_tv;
    private View tab3_tv;
    private ImageView tab1_img;
    private ImageView tab2_img;
    private ImageView tab3_img;
    private View[] tabTVS;
    private View[] tabIMGS;
    /**
     * The three tab containers in index order 0 to 2; position and setTextSelect index into this
     * array.
     */
    private View[] tabViews;


    private static final int REQUEST_CODE_PERMISSION_SINGLE = 100;
    private static final int REQUEST_CODE_SETTING = 300;
    /**
     * Holds the transaction begun by the latest onClick; each click starts and commits its own.
     */
    private static FragmentTransaction ft;
    /**
     * Index of the selected tab, 0 to 2; starts at 0 and is restored from the saved state.
     */
    private int position = 0;
    private UpdataBanner updataBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);

        first = this;
        ButterKnife.bind(this);
        mContext = this;
        judgeAPIVersion();

        // Only a fresh start adds the store fragment under the first tag; after recreation the
        // fragment manager brings back the fragments, so just the saved position is read.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            Fragment firstFragment = StoreFragment.newInstance(FIRST, this);
            fm.beginTransaction().replace(R.id.container, firstFragment, FIRST).commit();
            //首页
        } else {
            // The restored fragments keep the tab that was showing.
            position = savedInstanceState.getInt("position");
        }
        initView();
    }

    private void initView() {
        tabOneButton = findViewById(R.id.tab1);
        tabTwoButton = findViewById(R.id.tab2);
        tabThreeButton = findViewById(R.id.tab3);
        tabViews = new View[]{tabOneButton, tabTwoButton, tabThreeButton};
        tab1_tv = findViewById(R.id.tab1_tv);
        tab2_tv = findViewById(R.id.tab2_tv);
        tab3_tv = findViewById(R.id.tab3_tv);
        tabTVS = new View[]{tab1_tv, tab2_tv, tab3_tv};
        tab1_img = (ImageView) findViewById(R.id.tab1_img);
        tab2_img = (ImageView) findViewById(R.id.tab2_img);
        tab3_img = (ImageView) findViewById(R.id.tab3_img);
        tabIMGS = new View[]{tab1_img, tab2_img, tab3_img};
        tabOneButton.setOnClickListener(this);
        tabTwoButton.setOnClickListener(this);
        tabThreeButton.setOnClickListener(this);
        // Marks the tab views from the restored or default position; onClick's already-selected
        // check reads this state.
        setTabSelect(position);
        tabViews[position].setSelected(true);

    }

    public int getPosition() {
        return position;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreate reads back.
        outState.putInt("position", position);
    }



    /**
     * Updates only position and the tab highlight; showing the fragment is left to onClick.
     */
    public void setTabSelect(int pos) {
        position = pos;
        setTextSelect(pos);
    }

    @Override
    public void onClick(View v) {
        FragmentManager fm = getSupportFragmentManager();
        ft = fm.beginTransaction();

        // Fragments are looked up by tag on each click instead of trusting the fields, so ones the
        // system restored are found too.
        storeFragment = (StoreFragment) fm.findFragmentByTag(FIRST);
        marketFragemnt = (MarketFragemnt) fm.findFragmentByTag(NUGGETS);
        myFragment = (MyFragment) fm.findFragmentByTag(MY);

        switch (v.getId()) {
            case R.id.tab1:
                if (marketFragemnt != null) {
                    ft.hide(marketFragemnt);
                }
                if (myFragment != null) {
                    ft.hide(myFragment);
                }
                // Tapping the tab already selected runs the fragment's tabClick when it is
                // visible, then leaves the switch; the hide steps above are still committed.
                if (tabViews[0].isSelected()) {
                    if (storeFragment.isVisible()) {
                        storeFragment.tabClick();
                    }
                    break;
                }
                // The fragment is created and added on first use; later visits only show it, so it
                // keeps its state while hidden.
                if (storeFragment == null) {
                    storeFragment = StoreFragment.newInstance(FIRST, this);
                    ft.add(R.id.container, storeFragment, FIRST);
                } else {
                    ft.show(storeFragment);
                }
                setTabSelect(0);
                break;
            case R.id.tab2:
                if (storeFragment != null) {

                    ft.hide(storeFragment);
                }
                if (myFragment != null) {
                    ft.hide(myFragment);
                }
                if (tabViews[1].isSelected()) {
                    if (marketFragemnt.isVisible()) {
                        marketFragemnt.tabClick();
                    }
                    break;
                }
                // For example, the first tap on the second tab hides the store fragment, finds
                // nothing tagged nuggets, adds a new one under that tag and sets position to 1.
                if (marketFragemnt == null) {
                    marketFragemnt = MarketFragemnt.newInstance(NUGGETS);
                    ft.add(R.id.container, marketFragemnt, NUGGETS);
                } else {
                    Log.i("TAG", "marketFragemnt +  show");
                    ft.show(marketFragemnt);
                }
                setTabSelect(1);
                break;
            case R.id.tab3:
                if (storeFragment != null) {
                    ft.hide(storeFragment);
                }
                if (marketFragemnt != null) {
                    ft.hide(marketFragemnt);
                }
                if (tabViews[2].isSelected()) {
                    if (myFragment.isVisible()) {
                        myFragment.tabClick();
                    }
                    break;
                }
                if (myFragment == null) {
                    myFragment = MyFragment.newInstance(MY);
                    ft.add(R.id.container, myFragment, MY);
                } else {
                    ft.show(myFragment);
                }
                setTabSelect(2);
                break;
            default:
                break;
        }
        // One commit covers every branch, including default, where the transaction holds no steps.
        ft.commit();
    }

    private void setTextSelect(int pos) {
        // Exactly the view at pos is selected and the other two cleared; a pos outside 0 to 2
        // clears all three.
        for (int i = 0; i < 3; i++) {
            if (i == pos) {
                tabViews[i].setSelected(true);
            } else {
                tabViews[i].setSelected(false);
            }
        }
    }

    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            // Success is checked again, and the settings dialog still opens if storage is not
            // actually held.
            if (!AndPermission.hasPermission(mContext, Permission.STORAGE)) {
                AndPermission.defaultSettingDialog((Activity) mContext, REQUEST_CODE_SETTING)
                        .setTitle("权限申请失败")
                        .setMessage("系统权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                        .setPositiveButton("好，去设置")
                        .show();
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // A denial opens the settings dialog only when the user chose never to be asked again;
            // a plain denial is left for the rationale on the next request.
            if (!AndPermission.hasPermission(mContext, Permission.STORAGE)) {
                // 如果勾选了不再询问，那么调用AndPermission.hasAlwaysDeniedPermission(context, deniedPermissions)即可进入权限设置页
                if (AndPermission.hasAlwaysDeniedPermission(mContext, deniedPermissions)) {
                    AndPermission.defaultSettingDialog((Activity) mContext, REQUEST_CODE_SETTING)
                            .setTitle("权限申请失败")
                            .setMessage("系统权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                            .setPositiveButton("好，去设置")
                            .show();
                }
            }
        }
    };


    /**
     * Asks for the storage group with request code 100; results go to permissionListener, and the
     * settings dialogs use code 300.
     */
    private void judgeAPIVersion() {
        // 申请权限。
        AndPermission.with(this)
                .requestCode(REQUEST_CODE_PERMISSION_SINGLE)
                .permission(Permission.STORAGE)
                .callback(permissionListener)
                // rationale作用是：用户拒绝一次权限，再次申请时先征求用户同意，再打开授权对话框；
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                        AndPermission.rationaleDialog(mContext, rationale).show();
                    }
                }).start();
    }

    /**
     * Stores the hook used by dispatchTouchEvent, onPause and the delayed resume; with null, all
     * three skip it.
     */
    public void setUpdataBanner(UpdataBanner updataBanner) {
        this.updataBanner = updataBanner;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Requires a fragment with the first tag, shown or hidden; other actions such as moves are
        // ignored, and the event always goes on to super.
        if (getSupportFragmentManager().findFragmentByTag(FIRST) != null) {
            if (updataBanner != null) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        updataBanner.stopBanner();
                        break;
                    case MotionEvent.ACTION_UP:
                        updataBanner.startBanner();
                        break;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner resumes four seconds after the screen comes back; it is posted on tab1_img so
        // onPause can cancel it.
        tab1_img.postDelayed(resumeBanner, 4000);
    }

    private final Runnable resumeBanner = new Runnable() {
        @Override
        public void run() {
            // Does nothing when no hook has been set.
            if (updataBanner != null) {
                updataBanner.onresumeBanner();
            }

        }
    };

    @Override
    public void onPause() {
        // The banner is stopped before the superclass pause runs, and a resume still waiting is
        // dropped.
        tab1_img.removeCallbacks(resumeBanner);
        if (updataBanner != null) {
            updataBanner.stopBanner();
        }
        super.onPause();
    }


    /**
     * Hooks the activity calls to drive a banner: onresumeBanner after the resume delay,
     * stopBanner on touch-down and pause, startBanner on touch-up.
     */
    public interface UpdataBanner {
        void onresumeBanner();

        void stopBanner();

        void startBanner();
    }
}
