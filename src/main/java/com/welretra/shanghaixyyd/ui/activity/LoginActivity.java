/*
 * Signs a store employee in and keeps the session in Hawk. onCreate first checks the stored login
 * record and jumps straight to FirstActivity when the H5_URL saved with it still equals
 * Contents.H5_URL; otherwise the form is used. The login button trims the employee number and
 * password, passes the password through Md5Utils and posts both. A successful reply saves the
 * username, login data, user id, token, shop name and a share JSON built from the shop fields,
 * reports the login through upLoginInfo, then opens FirstActivity. The back key ends the whole
 * process.
 */
package com.welretra.shanghaixyyd.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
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
import com.welretra.shanghaixyyd.remote.DataStringManager;
import com.welretra.shanghaixyyd.remote.XSubscriber;
import com.welretra.shanghaixyyd.remote.Xsbparams;
import com.welretra.shanghaixyyd.ui.Bean.LoginBean;
import com.welretra.shanghaixyyd.uitl.Md5Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseMvpActivity {
    private final String TAG = "LoginActivity";

    @BindView(R.id.ll_login)
    LinearLayout ll_login;
    @BindView(R.id.start_img)
    ImageView start_img;
    @BindView(R.id.et_name)
    EditText et_name;
    @BindView(R.id.et_psd)
    EditText et_psd;
    @BindView(R.id.forget_psd)
    TextView forget_psd;
    @BindView(R.id.login_bt)
    TextView login_bt;

    private Context mContext;
    /**
     * Filled in the login onNext and saved under the key shareJson; as a field it keeps the keys
     * from an earlier login in this activity, which a later login overwrites.
     */
    private JSONObject sharejson = new JSONObject();//存到本地

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        mContext = this;
        // AutoLogin runs before initView and initClick; finish() only schedules closing, so those
        // two still run even when AutoLogin has already moved on to FirstActivity.
        AutoLogin();
        initView();
        initClick();

    }

    private void LoadStartImg(){
        ll_login.setVisibility(View.GONE);
        start_img.setVisibility(View.VISIBLE);
    }

    private void initView() {
        // Prefills the employee number saved after the last successful login; the default gives an
        // empty field, and setSelection puts the cursor after the text.
        String num = Hawk.get("username", "");
        et_name.setText(num);
        et_name.setSelection(num.length());
    }

    private void AutoLogin(){
        // When no login data is stored nothing changes here, so the layout's own visibility
        // decides what is shown. A stored record counts only if the saved H5_URL equals the
        // current Contents.H5_URL; a mismatch clears both keys and shows the form instead of the
        // start image, so the user must log in again.
        LoginBean.DataInfoBean userInfo = Hawk.get("logindata");
        if (userInfo != null) {
            if (Contents.H5_URL.equals(Hawk.get("H5_URL"))){
                startActivity(new Intent(LoginActivity.this, FirstActivity.class));
                finish();
            }else{
                Hawk.put("logindata", null);
                Hawk.put("H5_URL", "");
                ll_login.setVisibility(View.VISIBLE);
                start_img.setVisibility(View.GONE);
            }
        }
    }

    private void initClick() {
        login_bt.setOnClickListener(new MyClick(mContext));

        forget_psd.setOnClickListener(new MyClick(mContext));
    }

    /**
     * Static listener shared by both buttons that holds the activity only through a weak
     * reference; once the activity has been collected, get() returns null and the click is
     * ignored.
     */
    private static class MyClick implements View.OnClickListener {

        private WeakReference<LoginActivity> mc;
        private Context c;

        public MyClick(Context mContext) {
            // The cast requires the passed Context to be a LoginActivity; initClick passes the
            // activity itself.
            mc = new WeakReference<LoginActivity>((LoginActivity) mContext);
            c = mContext;
        }

        @Override
        public void onClick(View v) {
            LoginActivity la = mc.get();
            if (la == null) return;
            switch (v.getId()) {
                case R.id.forget_psd:
                    ToastUtil.showToast(la, " 你忘了密码%#*&@... 其实我也不知道 @@_@@ ", Toast.LENGTH_SHORT);
                    break;
                case R.id.login_bt:
                    la.toLogin();
                    break;
                default:
                    break;
            }
        }
    }

    public void toLogin() {
        // Both inputs are trimmed, so a field of only spaces counts as empty and shows the toast
        // instead of sending a request; the password is sent only after Md5Utils.getMD5Str.
        String number = et_name.getText().toString().trim();
        String password = et_psd.getText().toString().trim();
        if (number.trim().equals("") || password.trim().equals("")) {
            ToastUtil.showToast(this, "工号或密码不能为空", Toast.LENGTH_SHORT);
        } else {
            String newpsd = Md5Utils.getMD5Str(password);
            Login(number, newpsd);
        }
    }

    /**
     * 登录请求
     */
    public void Login(final String number, final String password) {
        // Login body: a fixed appId, loginType and isBack flag, the employee number, the already
        // hashed password and the app version from Md5Utils.getLocalVersion. The call runs on the
        // io scheduler and its callbacks on the main thread, which lets onNext touch views and
        // start activities.
        VpRequestParams params = new Xsbparams();
        params.put("appId", "10000021");
        params.put("isBack", "false");
        params.put("loginType", "2");
        params.put("employeeNumber", number);
        params.put("password", password);
        params.put("version", Md5Utils.getLocalVersion(mContext));
        DataManager.XsbServ().getLogin(params.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new XSubscriber<LoginBean>(this, true) {

                    @Override
                    public void onNext(LoginBean s) {

                        Log.d(TAG, "" + s);
                        if (Contents.SUCESS.equals(s.getReturnCode())) {
                            // Saving the current H5_URL here is what lets AutoLogin accept this
                            // session on the next start.
                            Hawk.put("H5_URL", Contents.H5_URL);

                            if (s.getDataInfo() != null)
                                Hawk.put("username", number);

                            if (s.getDataInfo() != null && s.getDataInfo() != null)
                                Hawk.put("logindata", s.getDataInfo());

                            if (s.getDataInfo() != null && s.getDataInfo().getShop() != null && s.getDataInfo().getShop().getUserId() != null)
                                Hawk.put("userid", s.getDataInfo().getShop().getUserId());

                            if (s.getDataInfo() != null && s.getDataInfo() != null && s.getDataInfo().getToken() != null)
                                Hawk.put("token", s.getDataInfo().getToken());

                            if (s.getDataInfo() != null && s.getDataInfo().getShop() != null && s.getDataInfo().getShop() != null)
                                Hawk.put("shopName", s.getDataInfo().getShop().getName());

                            // Any exception while building the share JSON, such as a missing shop
                            // or a null ext field, is caught and printed, so the login still goes
                            // on to upLoginInfo and FirstActivity; in that case shareJson is not
                            // saved.
                            try {
                                sharejson.put("imageUrl", s.getDataInfo().getShop().getLogo());
                                sharejson.put("title", s.getDataInfo().getShop().getName());
                                sharejson.put("content", s.getDataInfo().getShop().getDescription());

                                //xopid
                                String xopid = s.getDataInfo().getExt2User();
                                // Calls Md5Utils.deleteString until no comma is left in the value.
                                while (xopid.contains(",")){
                                    xopid = Md5Utils.deleteString(xopid, ",");
                                }

                                //xorgid
                                String ext1User = s.getDataInfo().getExt1User();
                                while (ext1User.contains(",")){
                                    ext1User = Md5Utils.deleteString(ext1User, ",");
                                }

                                //employeeNumber
                                String employeeNumber = s.getDataInfo().getEmployeeNumber();
                                while (employeeNumber.contains(",")){
                                    employeeNumber = Md5Utils.deleteString(employeeNumber,",");
                                }

                                // Example: xopid A1, ext1User B2 and employee number E3 give
                                // &xparam=xopid_A1_xorgid_B2_employeeNumber_E3, which is appended
                                // after the shop's userId in the store home URL.
                                String xparams = "&xparam=xopid_"+xopid+"_xorgid_"+ext1User+"_employeeNumber_"+employeeNumber;
                                sharejson.put("url", Contents.H5_URL + "/shm/cloud/store#/store/home?userId=" + s.getDataInfo().getShop().getUserId() + xparams);

                                Hawk.put("shareJson", sharejson);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // upLoginInfo reads the logindata stored above, so it has to run after
                            // those puts.
                            upLoginInfo();

                            startActivity(new Intent(LoginActivity.this, FirstActivity.class));
                            finish();
                        } else {
                            // A non-success code shows the server's message and leaves the form as
                            // it is.
                            ToastUtil.showToast(LoginActivity.this, s.getMessage(), Toast.LENGTH_SHORT);
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);

                        ToastUtil.showToast(LoginActivity.this, "失败", Toast.LENGTH_SHORT);
                    }
                });

    }


//    ******************上传记录********************

    /**
     * 上传用户登录数据
     */
    private void upLoginInfo(){
        // If no login data is stored, only appId is sent. Concatenating with "" turns each value
        // into text, so a null field is sent as the word null.
        VpRequestParams params = new Xsbparams();
        params.put("appId", "10000021");

        LoginBean.DataInfoBean userInfo= Hawk.get("logindata");
        if (userInfo != null) {
            params.put("userId",""+userInfo.getId());
            params.put("userName",""+userInfo.getUsername());
            params.put("loginPhone",""+userInfo.getLoginPhone());
            String xopid = userInfo.getEmployeeNumber();
            // Commas are stripped from the employee number the same way as in Login.
            while (xopid.contains(",")){
                xopid = Md5Utils.deleteString(xopid, ",");
            }
            params.put("employeeNumber",""+xopid);
        }

        DataStringManager.XsbServ().UpLoginInfo(params.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new XSubscriber<String>(this, true) {

                    @Override
                    public void onNext(String s) {

                        // The reply arrives as raw text and is parsed only to log whether
                        // returnCode equals Contents.SUCESS; a body that is not JSON is printed
                        // and otherwise ignored.
                        try {
                            if (s != null) {
                                JSONObject jsonObject = new JSONObject(s);
                                String mCode = jsonObject.optString("returnCode");
                                if (Contents.SUCESS.equals(mCode)) {
                                    Log.d(TAG, "登录成功上传数据" + " -- " + "成功");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.d(TAG, "" + s);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);

                        Log.d(TAG, "登录成功上传数据" + " -- " + "失败");
                    }
                });
    }

    /**
     * 返回键直接结束进程
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any back key event ends the process: killProcess and System.exit run on the first event
        // that arrives, the key-down, and true is returned so nothing else handles it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

}
