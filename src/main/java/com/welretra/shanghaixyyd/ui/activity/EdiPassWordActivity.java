/*
 * Lets a logged-in user change their password. A click on OK runs judgeEdt, which checks the three
 * inputs and MD5-hashes them before resetPassword sends them with the stored user id, token and
 * login phone. On a success code the stored session is wiped and the login screen is started in a
 * fresh task. On any other code the server's message is shown.
 */
package com.welretra.shanghaixyyd.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orhanobut.hawk.Hawk;
import com.tpnet.params.VpRequestParams;
import com.welretra.shanghaixyyd.R;
import com.welretra.shanghaixyyd.base.BaseMvpActivity;
import com.welretra.shanghaixyyd.remote.Contents;
import com.welretra.shanghaixyyd.remote.DataManager;
import com.welretra.shanghaixyyd.remote.XSubscriber;
import com.welretra.shanghaixyyd.remote.Xsbparams;
import com.welretra.shanghaixyyd.ui.Bean.LoginBean;
import com.welretra.shanghaixyyd.uitl.DataUtils;
import com.welretra.shanghaixyyd.uitl.Md5Utils;
import com.welretra.shanghaixyyd.uitl.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

/**
 * 修改密码
 */
public class EdiPassWordActivity extends BaseMvpActivity implements View.OnClickListener {
    @BindView(R.id.set_back)
    ImageView set_back;

    @BindView(R.id.edt_oldpsd)
    EditText edt_oldpsd;

    @BindView(R.id.edt_newpsd)
    EditText edt_newpsd;

    @BindView(R.id.edt_truepsd)
    EditText edt_truepsd;

    @BindView(R.id.btn_ok)
    Button btn_ok;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the base layout. ButterKnife binding has to follow it.
        setContentView(R.layout.activity_edipsd);
        ButterKnife.bind(this);//与框架绑定
        initViewClick();

    }

    private void initViewClick() {
        set_back.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.set_back:
                finish();
                break;


            case R.id.btn_ok:
                judgeEdt();
                break;

        }

    }

    public void judgeEdt(){
        // Values are trimmed, so " abc " and "abc" count the same, and the hash is taken of the
        // trimmed text.
        String s_oldpsd = edt_oldpsd.getText().toString().trim();
        String s_newpsd  = edt_newpsd.getText().toString().trim();
        String s_truepsd  = edt_truepsd.getText().toString().trim();

        // Any empty field, or a new password rejected by DataUtils.isPassWord, gives the same
        // format message. The old password's format is not checked.
        if (s_oldpsd.trim().equals("")||s_newpsd.trim().equals("")||s_truepsd.trim().equals("")||
                !DataUtils.isPassWord(s_newpsd)){

            ToastUtils.show("输入格式错误");

        }else if (!s_newpsd.trim().equals(s_truepsd.trim())){

            ToastUtils.show("两次输入密码不同");

        }else {
            // Hashing happens only after the match check, so md_newpsd and md_truepsd are always
            // equal here. Both are still sent.
            String md_oldpsd = Md5Utils.getMD5Str(s_oldpsd);
            String md_newpsd = Md5Utils.getMD5Str(s_newpsd);
            String md_truepsd = Md5Utils.getMD5Str(s_truepsd);
            resetPassword(md_oldpsd,md_newpsd,md_truepsd);
        }
    }


    public void resetPassword(String s_old,String s_new,String s_true) {


        // Without a stored user id, nothing is sent and the user sees no message.
        String userid = Hawk.get("userid");
        String jwttoken="";
        String loginPhone="";
        if (userid!=null){
            LoginBean.DataInfoBean loginbean =  Hawk.get("logindata");
            // If login data is missing, the token and phone are sent as empty strings.
            if (loginbean!=null){
                jwttoken = loginbean.getJwtToken();
                loginPhone = loginbean.getLoginPhone();
            }
            VpRequestParams params = new Xsbparams();
            params.put("id", userid);
            params.put("oldPassword", s_old);
            params.put("password", s_new);
            // The JWT travels as a body parameter named Authorization, not as an HTTP header.
            params.put("Authorization",jwttoken);
            params.put("isSendCode", "false");
            params.put("modifyPassword", "3");
            params.put("twicePassword", s_true);
            params.put("loginPhone", loginPhone);
            // The request runs on an IO thread and results arrive on the main thread, where toasts
            // and startActivity are called.
            DataManager.XsbServ().resetPassword(params.createRequestBody())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new XSubscriber<LoginBean>(this, true) {
                        @Override
                        public void onNext(LoginBean s) {
                            // Success means a return code equal to Contents.SUCESS.
                            if (Contents.SUCESS.equals(s.getReturnCode())) {
                                    // Removes the token, user id, login data and shared JSON from
                                    // Hawk, so the app no longer holds a session.
                                    Hawk.delete( Contents.HttpKey.Token);
                                    Hawk.delete(Contents.HawrkData.USERID);
                                    Hawk.delete(Contents.HawrkData.LOGINDATA);
                                    Hawk.delete("shareJson");
                                // NEW_TASK with CLEAR_TASK finishes every activity in the task,
                                // including this one, so Back cannot return to the old screens.
                                startActivity  (new Intent(EdiPassWordActivity.this, LoginActivity.class).
                                        setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

                            } else {
                                ToastUtils.show(s.getMessage());
                            }

                        }

                        @Override
                        public void onError(@NonNull Throwable t) {
                            // The base subscriber handles the error first, and then a generic
                            // failure toast is shown.
                            super.onError(t);
                            ToastUtils.show("失败");
                        }
                    });
        }




    }
}
