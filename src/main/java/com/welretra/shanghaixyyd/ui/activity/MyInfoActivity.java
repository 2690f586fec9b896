/*
 * Shows and edits the signed-in user's profile: avatar, nickname, role, employee number and
 * channel. getUserData fetches the profile by id, taken from myUserInfo once it is loaded and from
 * the stored logindata before that, and setHeadView fills the views and keeps the result in
 * myUserInfo. Tapping the avatar offers camera or gallery; after AndPermission grants the matching
 * permission, PhotoSelectUtils returns a file that upLoadHeard sends, keeping the returned URL in
 * heardUrl. The OK button sends heardUrl and the edited nickname through updateUser, which on
 * success syncs the stored login data, posts an EventBus message and reloads the profile.
 */
package com.welretra.shanghaixyyd.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.welretra.shanghaixyyd.ui.Bean.UpLoadFileBean;
import com.welretra.shanghaixyyd.ui.Bean.UserInfoBean;
import com.welretra.shanghaixyyd.ui.view.LoadingDialog;
import com.welretra.shanghaixyyd.ui.view.RoundAngleImageView;
import com.welretra.shanghaixyyd.uitl.DimenTool;
import com.welretra.shanghaixyyd.uitl.GlideUtils;
import com.welretra.shanghaixyyd.uitl.MessageEvent;
import com.welretra.shanghaixyyd.uitl.PhotoSelectUtils;
import com.welretra.shanghaixyyd.uitl.ShowDialog;
import com.welretra.shanghaixyyd.uitl.ToastUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 个人信息（头像、昵称）编辑
 */
public class MyInfoActivity extends BaseMvpActivity implements View.OnClickListener {


    @BindView(R.id.myinfo_back)
    ImageView myinfo_back;
    @BindView(R.id.myinfo_ok)
    TextView myinfo_ok;
    @BindView(R.id.myinfo_img)
    RoundAngleImageView myinfo_img;
    @BindView(R.id.myinfo_name_et)
    EditText myinfo_name_et;
    @BindView(R.id.myinfo_name_del)
    ImageView myinfo_name_del;
    @BindView(R.id.myinfo_job)
    TextView myinfo_job;
    @BindView(R.id.myinfo_num)
    TextView myinfo_num;
    @BindView(R.id.myinfo_channel)
    TextView myinfo_channel;

    /**
     * heardUrl stays null until an avatar upload returns a URL; nickName holds the trimmed text
     * read when OK is pressed.
     */
    private String heardUrl;
    private String nickName;
    PhotoSelectUtils mPhotoSelectUtils;
    /**
     * Last profile loaded from the server; while it is null, requests take the id from Hawk's
     * logindata, which must then be present.
     */
    UserInfoBean.DataInfoBean myUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinfo);
        ButterKnife.bind(this);

        // Each time PhotoSelectUtils reports a finished photo, from camera or gallery, it goes
        // straight to upLoadHeard; the result reaches PhotoSelectUtils through onActivityResult.
        mPhotoSelectUtils = new PhotoSelectUtils(this, new PhotoSelectUtils.PhotoSelectListener() {
            @Override
            public void onFinish(File outputFile, Uri outputUri) {
                //outputFile 压缩后的图片资源
                //outputUri  压缩后的图片资源地址
                upLoadHeard(outputFile);

            }
        }, false);

        //点击监听
        listener = new ShowDialog.CameraListener() {
            @Override
            public void OnCamera() {
                // Each choice requests its own permission under its own request code, and
                // permissionListener maps that code back to toCamera or toImage once it is
                // granted.
                judgeAPIVersion(REQUEST_CODE_CAMERA, Permission.CAMERA);

            }

            @Override
            public void OnImgList() {
                judgeAPIVersion(REQUEST_CODE_IMAGE, Permission.STORAGE);
            }
        };

        // getUserData runs before the click listeners are set and needs logindata in Hawk, because
        // myUserInfo is still null at this point.
        getUserData();
        initViewClick();
    }


    private void setHeadView(UserInfoBean.DataInfoBean mUserInfoBean) {
        // Storing the bean here makes later requests use its id and gives the OK button a username
        // to compare against.
        myUserInfo = mUserInfoBean;
        //绘制
        myinfo_img.setRound(0, 0, 0, 0);
        //圆角图片的范围
        myinfo_img.setRoundedCornerRadius(DimenTool.dip2px(this, 29.0F), DimenTool.dip2px(this, 29.0F));

        // A null or empty avatar leaves the current image in place, while a null or empty username
        // clears the name field.
        if (mUserInfoBean.getAvatar() != null && !"".equals(mUserInfoBean.getAvatar())) {
            GlideUtils.getInstance().loadImgDefaltImg(this, mUserInfoBean.getAvatar(), myinfo_img);
        }

        if (mUserInfoBean.getUsername() != null && !"".equals(mUserInfoBean.getUsername())) {
            myinfo_name_et.setText(mUserInfoBean.getUsername());
        } else {
            myinfo_name_et.setText("");
        }

        //职位
        if (mUserInfoBean != null && mUserInfoBean.getRole() != null){
            // Role 1 and 2 map to the two job titles and any other value to the unknown text; a
            // null role leaves the job text unchanged.
            if ("1".equals(mUserInfoBean.getRole())){
                myinfo_job.setText("店长");
            }else if ("2".equals(mUserInfoBean.getRole())){
                myinfo_job.setText("店员");
            }else{
                myinfo_job.setText("不详");
            }
        }

        //工号
        if (mUserInfoBean.getDefaultEmpno() != null && !"".equals(mUserInfoBean.getDefaultEmpno())) {
            myinfo_num.setText(""+mUserInfoBean.getDefaultEmpno());
        } else {
            myinfo_num.setText("");
        }

        //渠道
        if (mUserInfoBean.getChannelName() != null && !"".equals(mUserInfoBean.getChannelName())) {
            myinfo_channel.setText(""+mUserInfoBean.getChannelName());
        } else {
            myinfo_channel.setText("");
        }


    }

//    ******************接口调用*******************

    /**
     * 头像上传
     */
    private void upLoadHeard(File filedata) {
        // The progress dialog is closed in both onNext and onError, so it is dismissed whatever
        // the upload's outcome.
        LoadingDialog.showprogress(this, "头像上传中", false);

        VpRequestParams params = new Xsbparams();
        try {
            params.put("fileData", filedata);
            params.put("filename", filedata.getName());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        DataManager.XsbServ().upLoadFile(params.createFileRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new XSubscriber<UpLoadFileBean>(this, true) {

                    @Override
                    public void onNext(UpLoadFileBean s) {
                        LoadingDialog.dismissprogress();

                        if (Contents.SUCESS.equals(s.getReturnCode()) && s.getDataInfo() != null) {

                            // The new URL is only shown and kept in heardUrl; the profile itself
                            // changes only when OK calls updateUser. A success reply without a URL
                            // closes the dialog and shows no message.
                            if (s.getDataInfo().getUrl() != null) {
                                heardUrl = s.getDataInfo().getUrl();
                                GlideUtils.getInstance().loadImg(MyInfoActivity.this, heardUrl, myinfo_img);
                                ToastUtils.show("上传头像成功");
                            }

                        } else {
                            ToastUtils.show("网络不给力,上传头像失败");

                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        ToastUtils.show("网络不给力,上传头像失败");
                        LoadingDialog.dismissprogress();
                    }
                });
    }


    /**
     * 上传用户信息
     */
    private void updateUser(String headimgurl, String nickname) {
        VpRequestParams params = new Xsbparams();
        // headimgurl is whatever heardUrl holds, so it is null when no photo was uploaded in this
        // activity.
        if (myUserInfo == null){
            params.put("id", ((LoginBean.DataInfoBean)Hawk.get("logindata")).getId());
        }else{
            params.put("id", myUserInfo.getId());
        }
        params.put("username", nickname);
        params.put("avatar", headimgurl);

        DataManager.XsbServ().updateUser(params.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new XSubscriber<UserInfoBean>(this, true) {

                    @Override
                    public void onNext(UserInfoBean s) {
                        Log.d("updateUser", "sss== "  + s);
                        if (Contents.SUCESS.equals(s.getReturnCode()) && s.getDataInfo() != null) {
                            ToastUtils.show("更新用户信息成功");
                            myUserInfo = s.getDataInfo();
                            //本地存储同步更新
                            LoginBean.DataInfoBean myData = Hawk.get("logindata");
                            myData.setUsername(myUserInfo.getUsername());
                            myData.setAvatar(myUserInfo.getAvatar());
                            Hawk.put("logindata", myData);
                            //通知前一个页面
                            EventBus.getDefault().post(new MessageEvent("updataMyInfo"));
                            getUserData();

                        } else {
                            ToastUtils.show("更新用户信息失败");
                        }
                    }


                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        ToastUtils.show("更新用户信息失败");
                    }
                });
    }


    /**
     * 获取用户信息
     */
    private void getUserData() {
        VpRequestParams params = new Xsbparams();
        if (myUserInfo == null){
            params.put("id", ((LoginBean.DataInfoBean)Hawk.get("logindata")).getId());
        }else{
            params.put("id", myUserInfo.getId());
        }

        DataManager.XsbServ().getUserInfo(params.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new XSubscriber<UserInfoBean>(this, true) {

                    @Override
                    public void onNext(UserInfoBean s) {
                        // Only a success code is acted on: with data it redraws through
                        // setHeadView, without data it shows the failure toast; any other code is
                        // only logged.
                        if (s != null && s.getReturnCode() != null){
                            if (Contents.SUCESS.equals(s.getReturnCode())) {
                                if (s.getDataInfo() != null){
                                    setHeadView(s.getDataInfo());
                                }else{
                                    ToastUtils.show("获取用户信息失败");
                                }
                            }
                        }

                        Log.d("getUserInfo", "ssss== "  + s);
                    }


                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        ToastUtils.show("获取用户信息失败");
                    }
                });

    }

    //**********************************

    /**
     * 判断 Activity 是否 Destroy
     *
     * @param activity activity.
     * @return true, other wise is false.
     */
    private boolean isDestroy(Activity activity) {
        // True for a null, finishing or destroyed activity; isDestroyed exists only from API 17
        // (JELLY_BEAN_MR1), so the version check guards that call and older devices fall back to
        // isFinishing.
        return activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }

    //**********************************
    /**
     * -----------------------拍照相关内容-----------------------------------
     */

    private static final int REQUEST_CODE_CAMERA = 100;
    /**
     * These request codes must differ from each other because permissionListener picks the action
     * by code; REQUEST_CODE_SETTING is used only for the settings dialog shown on denial.
     */
    private static final int REQUEST_CODE_IMAGE = 222;
    private static final int REQUEST_CODE_SETTING = 300;

    /**
     * 调用摄像头
     */
    private void toCamera() {
        // PhotoSelectUtils starts the camera, and its result comes back through onActivityResult.
        mPhotoSelectUtils.takePhoto();
    }

    private void toImage() {
        mPhotoSelectUtils.selectPhoto();
    }

    /**
     * 判断权限
     */
    ShowDialog.CameraListener listener;

    /**
     * Receives the outcome of judgeAPIVersion: a grant runs the action for its request code, and a
     * code not listed does nothing.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            switch (requestCode) {
                case REQUEST_CODE_CAMERA:
                    toCamera();
                    break;
                case REQUEST_CODE_IMAGE:
                    toImage();
                    break;
            }
        }

        // Any denial, for the camera or for storage, shows this same dialog leading to the app's
        // settings page.
        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // 权限被拒绝时，用dialog提示用户到设置中授权
            AndPermission.defaultSettingDialog(MyInfoActivity.this, REQUEST_CODE_SETTING)
                    .setTitle("权限申请失败")
                    .setMessage("储存权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则部分功能无法正常使用！")
                    .setPositiveButton("好，去设置")
                    .show();

        }
    };

    /**
     * Asks AndPermission for the given permissions under requestCode and reports to
     * permissionListener; when a rationale is needed, AndPermission's rationale dialog is shown
     * first. No API version is checked here.
     */
    private void judgeAPIVersion(int requestCode, String[] permisson) {
        AndPermission.with(this)
                .requestCode(requestCode)
                .permission(permisson)
                .callback(permissionListener)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(MyInfoActivity.this, rationale).show();
                    }
                })
                .start();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to PhotoSelectUtils; this is how a taken or chosen photo
        // reaches onFinish and then upLoadHeard.
        mPhotoSelectUtils.attachToActivityForResult(requestCode, resultCode, data);
    }

    /**
     * ----------------------------点击事件----------------------------------
     */


    private void initViewClick() {
        myinfo_back.setOnClickListener(this);
        myinfo_ok.setOnClickListener(this);
        myinfo_img.setOnClickListener(this);
        myinfo_name_del.setOnClickListener(this);
        myinfo_name_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {

                // Returning false leaves the touch to the EditText itself, so focus and cursor
                // placement still work after the OK button has hidden the cursor.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    myinfo_name_et.setCursorVisible(true);// 再次点击显示光标
                }
                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myinfo_back:
                finish();
                break;
            case R.id.myinfo_ok:
                nickName = myinfo_name_et.getText().toString().trim();
                myinfo_name_et.setCursorVisible(false);//去掉光标

                // The request is skipped only when no photo was uploaded, a profile is loaded and
                // the name is unchanged. Once an upload sets heardUrl it stays set, so every later
                // press calls updateUser; an empty name is sent as well.
                if (heardUrl == null && myUserInfo != null && nickName.equals(myUserInfo.getUsername())){
                    ToastUtil.showToast(this, "没有修改", Toast.LENGTH_SHORT);
                }else{
                    updateUser(heardUrl, nickName);
                }

                break;
            case R.id.myinfo_img:
                ShowDialog.showEdiHeardDialog(this, listener);
                break;
            case R.id.myinfo_name_del:
                // Clearing the text and then selecting its length puts the cursor at position 0 in
                // the now empty field.
                myinfo_name_et.setText("");
                myinfo_name_et.setCursorVisible(true);//显示光标
                myinfo_name_et.setFocusable(true);
                myinfo_name_et.setBackgroundColor(getResources().getColor(R.color.bg_gray));
                myinfo_name_et.setSelection(myinfo_name_et.getText().length());//重设光标位置
                break;

        }
    }
}
