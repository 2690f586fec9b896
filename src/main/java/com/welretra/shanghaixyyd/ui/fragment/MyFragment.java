/*
 * Profile tab that shows the signed-in user's avatar, name, role and employee number, and sends
 * taps on its rows to other screens. initWidget wires the click listeners and then fills the
 * header from the LoginBean cached in Hawk under "logindata". The same header refresh runs again
 * whenever an "updataMyInfo" MessageEvent is delivered on the main thread. onClick dispatches by
 * view id, and the four-button row only shows a notice dialog instead of opening a screen.
 */
package com.welretra.shanghaixyyd.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.orhanobut.hawk.Hawk;
import com.welretra.shanghaixyyd.R;
import com.welretra.shanghaixyyd.base.BaseMvpFragment;
import com.welretra.shanghaixyyd.ui.Bean.LoginBean;
import com.welretra.shanghaixyyd.ui.activity.BusinessDetail;
import com.welretra.shanghaixyyd.ui.activity.MyInfoActivity;
import com.welretra.shanghaixyyd.ui.activity.MyStoreActivity;
import com.welretra.shanghaixyyd.ui.activity.SettingActivity;
import com.welretra.shanghaixyyd.ui.view.RoundAngleImageView;
import com.welretra.shanghaixyyd.ui.view.VpDialog;
import com.welretra.shanghaixyyd.uitl.DimenTool;
import com.welretra.shanghaixyyd.uitl.GlideUtils;
import com.welretra.shanghaixyyd.uitl.MessageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFragment extends BaseMvpFragment implements View.OnClickListener {
    /**
     * Factory that puts content into the argument bundle, which Android keeps when it recreates
     * the fragment.
     */
    public static MyFragment newInstance(String content) {
        MyFragment mFragment = new MyFragment();
        Bundle args = new Bundle();
        args.putString("content", content);
        mFragment.setArguments(args);
        return mFragment;
    }

    @BindView(R.id.re_setting)
    RelativeLayout re_setting;
    @BindView(R.id.re_store)
    RelativeLayout re_store;
    @BindView(R.id.myinfo)
    ImageView myinfo;

    @BindView(R.id.my_img)
    RoundAngleImageView my_img;
    @BindView(R.id.my_name)
    TextView  my_name;
    @BindView(R.id.my_job)
    TextView my_job;
    @BindView(R.id.my_num)
    TextView my_num;
    @BindView(R.id.my_bus)
    RelativeLayout my_bus;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my;
    }
    @BindView(R.id.my_fourbtn)
    LinearLayout my_fourbtn;
    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        // Listeners are attached first, then the header is drawn once here and again on each
        // matching update event.
        initClick();
        setHeadView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent){
        // A null event or any other message is ignored; the constant-first equals also keeps a
        // null message from throwing.
        if (messageEvent!=null&&"updataMyInfo".equals(messageEvent.getMessage())){
            setHeadView();
        }
    }

    private void setHeadView() {

        // The cached login is read fresh on every call, so an updated cache shows up on the next
        // refresh.
        LoginBean.DataInfoBean  userInfo = Hawk.get("logindata");

        // All corner radii are zeroed first, then a 28dp radius is applied on both axes, converted
        // with the application context.
        my_img.setRound(0,0,0,0);
        my_img.setRoundedCornerRadius(DimenTool.dip2px(getActivity().getApplicationContext(),28)
                ,DimenTool.dip2px(getActivity().getApplicationContext(),28));
        // A null or blank avatar (for example "  ") skips loading, and my_img keeps whatever image
        // it already shows.
        if (userInfo!=null&&userInfo.getAvatar()!=null&&!"".equals(userInfo.getAvatar().toString().trim())) {
            GlideUtils.getInstance().loadImgDefaltImg(mContext.getApplicationContext(), userInfo.getAvatar(), my_img);
        }

        if (userInfo!=null&&userInfo.getUsername()!=null&&!"".equals(userInfo.getUsername())){
            my_name.setText(userInfo.getUsername());
        }else{
            // A missing name clears the text, so a name from an earlier refresh does not remain.
            my_name.setText("");
        }
        // Role "1" shows store manager, "2" shows clerk, and any other value shows unknown; a null
        // role or a missing login leaves my_job unchanged.
        if (userInfo!=null&&userInfo.getRole()!=null){
            if ("1".equals(userInfo.getRole())){
                my_job.setText("店长");
            }else if ("2".equals(userInfo.getRole())){
                my_job.setText("店员");
            }else {
                my_job.setText("不详");
            }
        }
        if (userInfo!=null&&userInfo.getDefaultEmpno()!=null&&!"".equals(userInfo.getDefaultEmpno())){
            // With employee number "A12" the text reads "工号：A12".
            my_num.setText("工号："+userInfo.getDefaultEmpno());
        }else{
            // Without a number only the label prefix is left, so stale digits are removed.
            my_num.setText("工号：");
        }

    }

    /**
     * All six views share this fragment as their listener, so onClick must handle each of their
     * ids.
     */
    private void initClick() {
        re_setting.setOnClickListener(this);
        re_store.setOnClickListener(this);
        myinfo.setOnClickListener(this);
        my_img.setOnClickListener(this);
        my_bus.setOnClickListener(this);
        my_fourbtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            // The avatar and the info icon both open MyInfoActivity.
            case R.id.my_img:
                startActivity(new Intent(mContext,MyInfoActivity.class));
                break;
            case R.id.myinfo:
                startActivity(new Intent(mContext,MyInfoActivity.class));
                break;
            case R.id.my_bus:  //商家控制中心
                startActivity(new Intent(mContext,BusinessDetail.class));
                break;
            case R.id.my_fourbtn:
                // This feature is not available; only a notice dialog appears.
                showDialog();
                break;
            case R.id.re_store:
                startActivity(new Intent(mContext,MyStoreActivity.class));
                break;
            case R.id.re_setting:
                startActivity(new Intent(mContext,SettingActivity.class));
                break;
        }
    }

    private void showDialog(){
        new VpDialog(getActivity(), R.style.dialog, "功能暂未开放，敬请期待", new VpDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                // The dialog closes only on a confirm callback; a non-confirm callback leaves it
                // open.
                if (confirm) {
                    dialog.dismiss();
                }
            }
        }).show();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    public void tabClick() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
