/*
 * Lets a shop owner view and edit their shop's name, phone, address, description, contact switch,
 * background image and logo. onCreate binds the views, requests the current shop data and wires
 * the listeners; the response fills the form through setData and keeps the loaded StoreBean as the
 * baseline for change detection. Tapping the background or logo sets isFromImg, opens a
 * camera/gallery dialog, asks for the permission, and hands capture to PhotoSelectUtils, whose
 * result comes back through onActivityResult and is uploaded; the returned URL is kept in
 * heardUrl_bg or heardUrl_logo. The confirm button submits everything in one request, and a
 * successful save rewrites the cached login data and share info and posts an update event.
 */
package com.welretra.shanghaixyyd.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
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
import com.welretra.shanghaixyyd.ui.Bean.StoreBean;
import com.welretra.shanghaixyyd.ui.Bean.UpLoadFileBean;
import com.welretra.shanghaixyyd.ui.view.LoadingDialog;
import com.welretra.shanghaixyyd.uitl.GlideUtils;
import com.welretra.shanghaixyyd.uitl.Md5Utils;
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
import org.json.JSONObject;

public class MyStoreActivity extends BaseMvpActivity implements View.OnClickListener {

    @BindView(R.id.iv_back)
    ImageView store_back;
    @BindView(R.id.store_recommend)
    EditText store_recommend;
    @BindView(R.id.store_address)
    EditText store_add;
    @BindView(R.id.store_bg)
    ImageView store_bg;
    @BindView(R.id.store_logo)
    ImageView store_logo;

    @BindView(R.id.store_name_et)
    EditText store_name_et;
    @BindView(R.id.store_name_del)
    ImageView store_name_del;
    @BindView(R.id.store_phone_et)
    EditText store_phone_et;
    @BindView(R.id.store_phone_del)
    ImageView store_phone_del;
    @BindView(R.id.store_switch)
    Switch store_switch;
    /**
     * Tracks the contact switch as true = allow ("1" on the wire) and false = disallow ("2"); it
     * starts true and the checked-change listener keeps it in step with the switch.
     */
    boolean isSwitchEd = true;
    @BindView(R.id.store_ok)
    TextView store_ok;
    /**
     * Chooses which image an upload replaces: 1 means background, 2 means logo; set in onClick
     * before the picker dialog opens and read when the upload response arrives.
     */
    private int isFromImg = 1;
    PhotoSelectUtils mPhotoSelectUtils;


    private static final int REQUEST_CODE_CAMERA = 100;
    private static final int REQUEST_CODE_IMAGE = 222;
    private static final int REQUEST_CODE_SETTING = 300;
    private ShowDialog.CameraListener listener;
    /**
     * URL of a newly uploaded background; stays null until an upload succeeds, and null here
     * counts as "background unchanged" in the save check.
     */
    private String heardUrl_bg;
    private String heardUrl_logo;
    /**
     * Last shop data loaded from the server; null until getStoreData succeeds, and both requests
     * then take the shop id from it instead of from the cached login data.
     */
    private StoreBean mStoreBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        ButterKnife.bind(this);
        initView();
        // The response is delivered on the main thread, so it cannot run before onCreate returns;
        // the listeners installed by initViewClick are therefore in place when setData sets the
        // switch.
        getStoreData();
        initViewClick();
    }

    private void initView() {

        findViewById(R.id.iv_share).setVisibility(View.GONE);
        store_ok.setVisibility(View.VISIBLE);
        // The listener fires once a photo has been taken or picked; the resulting file goes
        // straight to upload, and the background/logo choice is made later from isFromImg.
        mPhotoSelectUtils = new PhotoSelectUtils(this, new PhotoSelectUtils.PhotoSelectListener() {
            @Override
            public void onFinish(File outputFile, Uri outputUri) {
                upLoadHeard(outputFile);
            }
        }, true);
        listener = new ShowDialog.CameraListener() {
            @Override
            public void OnCamera() {
                // Each option requests its own permission under its own request code, and
                // permissionListener uses that code to decide between camera and gallery.
                judgeAPIVersion(REQUEST_CODE_CAMERA, Permission.CAMERA);//相机
            }

            @Override
            public void OnImgList() {
                judgeAPIVersion(REQUEST_CODE_IMAGE, Permission.STORAGE);//读取
            }
        };

    }

    private void initViewClick() {
        store_back.setOnClickListener(this);
        store_ok.setOnClickListener(this);
        store_bg.setOnClickListener(this);
        store_logo.setOnClickListener(this);
        store_name_del.setOnClickListener(this);
        store_phone_del.setOnClickListener(this);


        // The setChecked calls mirror the switch's existing state; what matters is the flag
        // update, which also runs when setData changes the checked state from the loaded shop
        // data.
        store_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    store_switch.setChecked(true);
                    isSwitchEd = true;
                } else {
                    store_switch.setChecked(false);
                    isSwitchEd = false;
                }

            }
        });

        store_name_et.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Shows the cursor on the first touch of the field; returning false leaves the
                // event to the EditText, so focus and text editing work as usual. The confirm
                // button hides these cursors again.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    store_name_et.setCursorVisible(true);
                }
                return false;
            }
        });
        store_phone_et.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    store_phone_et.setCursorVisible(true);
                }
                return false;
            }
        });
        store_add.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    store_add.setCursorVisible(true);
                }
                return false;
            }
        });
        store_recommend.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    store_recommend.setCursorVisible(true);
                }
                return false;
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.store_bg://背景图
                isFromImg = 1;
                // The same dialog serves both images; only isFromImg differs, so the upload
                // callback knows which view and URL field to update.
                ShowDialog.showEdiHeardDialog(this, listener);
                break;
            case R.id.store_logo:
                isFromImg = 2;
                ShowDialog.showEdiHeardDialog(this, listener);
                break;
            case R.id.store_name_del:
                store_name_et.setText("");
                store_name_et.setCursorVisible(true);
                store_name_et.setFocusable(true);
                store_name_et.setBackgroundColor(getResources().getColor(R.color.white));
                // After clearing, the text length is 0, so this puts the cursor at the start of
                // the now empty field.
                store_name_et.setSelection(store_name_et.getText().length());
                break;
            case R.id.store_phone_del:
                store_phone_et.setText("");
                store_phone_et.setCursorVisible(true);
                store_phone_et.setFocusable(true);
                store_phone_et.setBackgroundColor(getResources().getColor(R.color.white));
                store_phone_et.setSelection(store_phone_et.getText().length());
                break;
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.store_ok:
                // Hides the cursors that the touch listeners turned on, so the form looks finished
                // while the request runs.
                store_name_et.setCursorVisible(false);
                store_phone_et.setCursorVisible(false);
                store_add.setCursorVisible(false);
                store_recommend.setCursorVisible(false);
                // Treats the form as unchanged only when no new image was uploaded, shop data is
                // loaded, the four trimmed texts equal the loaded values, and the switch matches
                // the loaded flag ("1" with switch on, "2" with switch off). Example: the same
                // name, phone, address and description with isAllowContact "1" and the switch on
                // shows the no-change toast. If the shop data never loaded, this check always
                // falls through to a save.
                if (heardUrl_bg == null && heardUrl_logo == null && mStoreBean != null
                        && store_name_et.getText().toString().trim().equals(mStoreBean.getDataInfo().getName())
                        && store_phone_et.getText().toString().trim().equals(mStoreBean.getDataInfo().getPhoneNumber())
                        && store_add.getText().toString().trim().equals(mStoreBean.getDataInfo().getBusinessAddress())
                        && store_recommend.getText().toString().trim().equals(mStoreBean.getDataInfo().getDescription())
                        && (("1".equals(mStoreBean.getDataInfo().getIsAllowContact()) && isSwitchEd)
                        || ("2".equals(mStoreBean.getDataInfo().getIsAllowContact()) && !isSwitchEd))) {
                    ToastUtil.showToast(this, "没有修改", Toast.LENGTH_SHORT);
                } else {
                    getStoreChange();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 修改商铺
     */
    private void getStoreChange() {
        // Sends every field every time: the texts are trimmed and prefixed with "" to give
        // strings, background and logo carry the uploaded URLs (null when no new image was
        // chosen), and the switch is sent as "1" or "2".
        VpRequestParams params = new Xsbparams();
        if (mStoreBean == null) {
            // Before any shop data has loaded, the id comes from the login data cached in Hawk
            // under "logindata".
            params.put("id", ((LoginBean.DataInfoBean) Hawk.get("logindata")).getShopId());
        } else {
            params.put("id", mStoreBean.getDataInfo().getId());
        }
        params.put("name", "" + store_name_et.getText().toString().trim());
        params.put("phoneNumber", "" + store_phone_et.getText().toString().trim());
        params.put("background", heardUrl_bg);
        params.put("logo", heardUrl_logo);
        params.put("description", "" + store_recommend.getText().toString().trim());
        params.put("businessAddress", "" + store_add.getText().toString().trim());
        params.put("isAllowContact", isSwitchEd ? "1" : "2");


        // The request runs on an IO thread and the result comes back on the main thread, so the
        // callbacks below can touch views and show toasts.
        DataManager.XsbServ()
                .storeChange(params.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new XSubscriber<StoreBean>(this, true) {

                    @Override
                    public void onNext(StoreBean s) {
                        Log.d("updateUser", "sss== " + s);
                        // Only return code "1000" with the saved shop counts as success; anything
                        // else, or an error, shows the failure toast.
                        if (Contents.SUCESS.equals(s.getReturnCode()) && s.getDataInfo() != null) {
                            //成功
                            ToastUtils.show("更新用户信息成功");

                            if (s.getDataInfo() != null && s.getDataInfo().getName() != null
                                    && s.getDataInfo().getName() != null) {
                                Hawk.put("shopName", s.getDataInfo().getName());
                            }

                            // Copies the saved shop fields into the cached login data and writes
                            // it back, so later reads of "logindata" see the new values without
                            // logging in again.
                            LoginBean.DataInfoBean userInfo = Hawk.get("logindata");
                            userInfo.getShop().setBusinessAddress("" + s.getDataInfo().getBusinessAddress());
                            userInfo.getShop().setName("" + s.getDataInfo().getName());
                            userInfo.getShop().setDescription("" + s.getDataInfo().getDescription());
                            userInfo.getShop().setPhoneNumber("" + s.getDataInfo().getPhoneNumber());
                            userInfo.getShop().setBackground(s.getDataInfo().getBackground());
                            userInfo.getShop().setLogo(s.getDataInfo().getLogo());

                            Hawk.put("logindata", userInfo);
                            try {
                                //分享
                                JSONObject sharejson = new JSONObject();
                                {
                                    sharejson.put("imageUrl", s.getDataInfo().getLogo());
                                    sharejson.put("title", "" + s.getDataInfo().getName());
                                    sharejson.put("content", "" + s.getDataInfo().getDescription());
                                    String xopid = userInfo.getExt2User();
                                    // Each loop calls Md5Utils.deleteString while the value still
                                    // contains a comma, so the pieces of the share link end up
                                    // without commas.
                                    while (xopid.contains(",")) {
                                        xopid = Md5Utils.deleteString(xopid, ",");
                                    }
                                    String ext1User = userInfo.getExt1User();
                                    while (ext1User.contains(",")) {
                                        ext1User = Md5Utils.deleteString(ext1User, ",");
                                    }
                                    String employeeNumber = userInfo.getEmployeeNumber();
                                    while (employeeNumber.contains(",")) {
                                        employeeNumber = Md5Utils.deleteString(employeeNumber, ",");
                                    }
                                    // Builds the tracking suffix from the three cleaned values;
                                    // with xopid "A", ext1User "B" and employeeNumber "C" it reads
                                    // "&xparam=xopid_A_xorgid_B_employeeNumber_C".
                                    String xparams = "&xparam=xopid_" + xopid + "_xorgid_" + ext1User + "_employeeNumber_" + employeeNumber;
                                    String userId = s.getDataInfo().getUserId() ;
                                    // Falls back to the user id stored with the cached shop when
                                    // the response has no user id or an empty one.
                                    if(userId==null || "".equals(userId)){
                                        userId = userInfo.getShop().getUserId();
                                    }
                                    sharejson.put("url", Contents.H5_URL+"/shm/cloud/store#/store/home?userId=" + userId + xparams);
                                    // Caches the share card (logo, name, description and store
                                    // page link) under "shareJson" for later sharing.
                                    Hawk.put("shareJson", sharejson);
                                }


                            } catch (Exception e) {
                                // Any failure while building the share data is only printed, so
                                // the save still counts as a success and the update event below is
                                // still posted.
                                e.printStackTrace();
                            }

                            // Tells other screens, through EventBus, that the user's data changed
                            // so they can reload it.
                            EventBus.getDefault().post(new MessageEvent("updataMyInfo"));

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
     * 上传头像
     */
    private void upLoadHeard(File filedata) {
        // The progress dialog is closed in both onNext and onError, so every outcome of the upload
        // dismisses it.
        LoadingDialog.showprogress(this, "头像上传中", false);
        VpRequestParams params = new Xsbparams();
        try {
            // If the file cannot be opened, the exception is only printed and the upload request
            // is still sent with whatever parameters were added.
            params.put("fileData", filedata);
            params.put("filename", filedata.getName());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        DataManager.XsbServ()
                .upLoadFile(params.createFileRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new XSubscriber<UpLoadFileBean>(this, true) {

                    @Override
                    public void onNext(UpLoadFileBean s) {
                        LoadingDialog.dismissprogress();
                        if (Contents.SUCESS.equals(s.getReturnCode()) && s.getDataInfo() != null) {
                            if (s.getDataInfo().getUrl() != null) {
                                String heardUrl = s.getDataInfo().getUrl();//得头像地址，传给后台

                                // Only the URL field picked by isFromImg is set, and that field
                                // marks the image as changed for the save check and the next save
                                // request.
                                if (isFromImg == 1) {
                                    heardUrl_bg = s.getDataInfo().getUrl();
                                }

                                // Shows the new image in the background view unless isFromImg is
                                // 2, in which case the logo view is used.
                                ImageView img = store_bg;
                                if (isFromImg == 2) {
                                    img = store_logo;
                                    heardUrl_logo = s.getDataInfo().getUrl();
                                }
                                GlideUtils.getInstance().loadImg(MyStoreActivity.this, heardUrl, img);//加载头像
                                ToastUtils.show("上传头像成功");
                            }

                        } else {
                            // A response without the success code or without data gets the failure
                            // toast; a success response without a URL changes nothing and shows no
                            // toast.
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
     * 获取商铺信息
     */
    public void getStoreData() {
        VpRequestParams params = new Xsbparams();
        if (mStoreBean == null) {
            params.put("id", ((LoginBean.DataInfoBean) Hawk.get("logindata")).getShopId());
        } else {
            params.put("id", mStoreBean.getDataInfo().getId());
        }
        // Fixed request parameters sent with every shop lookup from this screen.
        params.put("appId", "10000021");
        params.put("isShare", "2");
        DataManager.XsbServ()
                .getStoreData(params.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new XSubscriber<StoreBean>(this, true) {

                    @Override
                    public void onNext(StoreBean storeBean) {
                        Log.d("getStoreData", "storeBean = " + storeBean);
                        // Only a success response that carries data fills the form; any other
                        // response leaves the fields empty and mStoreBean null.
                        if (storeBean != null && Contents.SUCESS.equals(storeBean.getReturnCode()) && storeBean.getDataInfo() != null) {
                            setData(storeBean);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        Toast.makeText(MyStoreActivity.this, "失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    private void setData(StoreBean storeBean) {
        // Kept as the baseline for the change check in onClick and as the id source for later
        // requests.
        mStoreBean = storeBean;
        StoreBean.DataInfoBean dataInfo = storeBean.getDataInfo();

        GlideUtils.getInstance().loadImgDefaltImg(getApplicationContext(), dataInfo.getBackground(), store_bg);
        GlideUtils.getInstance().loadImgDefaltImg(getApplicationContext(), dataInfo.getLogo(), store_logo);
        store_name_et.setText(dataInfo.getName());
        store_phone_et.setText(dataInfo.getPhoneNumber());
        //1允许，2不允许
        if (dataInfo.getIsAllowContact() == null && !"".equals(dataInfo.getIsAllowContact())) {
            store_switch.setChecked(false);

        } else if ("1".equals(dataInfo.getIsAllowContact())) {
            store_switch.setChecked(true);
        } else {
            store_switch.setChecked(false);
        }

        // A missing or empty address shows a hint instead of text, so the field stays empty and
        // its trimmed text is "" in the save request.
        if (dataInfo.getBusinessAddress() == null || "".equals(dataInfo.getBusinessAddress())) {
            //店铺地址
            store_add.setHint("商铺地址不详");
        } else {
            store_add.setText(dataInfo.getBusinessAddress());
        }
        if (dataInfo.getDescription() == null || "".equals(dataInfo.getDescription())) {
            //店铺推荐
            store_recommend.setHint("这家伙很懒什么都没留下");
        } else {
            store_recommend.setText(dataInfo.getDescription());
        }

    }


    private void toCamera() {
        mPhotoSelectUtils.takePhoto();
    }

    private void toImage() {
        mPhotoSelectUtils.selectPhoto();
    }

    /**
     * Handles the result of judgeAPIVersion: on success the request code picks gallery or camera,
     * and on denial a dialog offers to open the system settings under REQUEST_CODE_SETTING.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            // 权限申请成功回调。
            switch (requestCode) {
                case REQUEST_CODE_IMAGE:
                    toImage();
                    break;
                case REQUEST_CODE_CAMERA:
                    toCamera();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // 权限申请失败回调。
            AndPermission.defaultSettingDialog(MyStoreActivity.this, REQUEST_CODE_SETTING)
                    .setTitle("权限申请失败")
                    .setMessage("储存权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则部分功能无法正常使用！")
                    .setPositiveButton("好，去设置")
                    .show();
        }
    };

    /**
     * 请求权限
     */
    private void judgeAPIVersion(int requestCode, String[] permisson) {
        // 申请权限。
        AndPermission.with(this)
                .requestCode(requestCode)
                .permission(permisson)
                .callback(permissionListener)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(MyStoreActivity.this, rationale).show();
                    }
                })
                .start();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to PhotoSelectUtils, which receives the camera or gallery
        // result this way and then calls the onFinish listener that starts the upload.
        mPhotoSelectUtils.attachToActivityForResult(requestCode, resultCode, data);

    }
}
