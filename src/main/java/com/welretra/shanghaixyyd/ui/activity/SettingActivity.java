/*
 * Settings screen whose rows open the password-change or QR download screens, show the app version
 * after repeated taps, or log out. ButterKnife injects the views in onCreate, which must follow
 * setContentView and precede initViewClick, since that method attaches this activity as the click
 * listener of each injected view.
 */
package com.welretra.shanghaixyyd.ui.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orhanobut.hawk.Hawk;
import com.welretra.shanghaixyyd.R;
import com.welretra.shanghaixyyd.base.BaseMvpActivity;
import com.welretra.shanghaixyyd.uitl.ToastUtils;

public class SettingActivity extends BaseMvpActivity implements View.OnClickListener{
    @BindView(R.id.set_back)
    ImageView set_back;
    @BindView(R.id.set_change_psd)
    RelativeLayout set_change_psd;
    @BindView(R.id.set_qrdown)
    RelativeLayout set_qrdown;
    @BindView(R.id.set_exit)
    TextView set_exit;
    @BindView(R.id.set_getVersion)
    TextView set_getVersion;
    /**
     * Taps on the version row since the last time the version was shown.
     */
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        ButterKnife.bind(this);
        initViewClick();
    }

    private void initViewClick() {
        set_back.setOnClickListener(this);
        set_change_psd.setOnClickListener(this);
        set_qrdown.setOnClickListener(this);
        set_exit.setOnClickListener(this);
        set_getVersion.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.set_back://返回
                finish();
                break;
            case R.id.set_change_psd://改密
                Intent intent = new Intent(SettingActivity.this, EdiPassWordActivity.class);
                startActivity(intent);
                break;
            case R.id.set_qrdown://下载
                Intent intent1 = new Intent(SettingActivity.this, QRDownActivity.class);
                startActivity(intent1);
                break;
            case R.id.set_getVersion://版本号
                // Shown as the version when the package info lookup throws NameNotFoundException.
                String verCode = "1.0.0";
                try {
                    PackageManager packageManager = getPackageManager();
                    PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
                    verCode = packInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // Taps 1 to 5 only raise count to 5; the sixth tap finds 5, shows the version and
                // resets, so the toast appears on every sixth tap.
                if (count == 5) {
                    ToastUtils.show("Version  V "+verCode+"  build by 2018-05-21 12:19:26");
                    count = 0;
                } else {
                    count ++ ;
                }
                break;
            case R.id.set_exit://退出
                //清空登录信息
                Hawk.put("logindata",null);
                Intent intent2 = new Intent(SettingActivity.this, LoginActivity.class);
                startActivity(intent2);
                finish();
                FirstActivity.first.finish();
                break;
        }
    }
}
