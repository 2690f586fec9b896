/*
 * Fetches an app download link from the server and shows it as a QR code with the app logo in its
 * centre. onCreate binds the two views with ButterKnife, starts the request and wires the back
 * image, which just closes the screen. The response arrives on the main thread, where a URL is
 * read from the returned JSON and handed to CreateQRCode; failures at each stage end in a toast
 * rather than an image.
 */
package com.welretra.shanghaixyyd.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tpnet.params.VpRequestParams;
import com.welretra.shanghaixyyd.R;
import com.welretra.shanghaixyyd.base.BaseMvpActivity;
import com.welretra.shanghaixyyd.remote.DataManager;
import com.welretra.shanghaixyyd.remote.XSubscriber;
import com.welretra.shanghaixyyd.remote.Xsbparams;
import com.welretra.shanghaixyyd.ui.Bean.QRDownBean;
import com.welretra.shanghaixyyd.uitl.DimenTool;
import com.welretra.shanghaixyyd.uitl.ToastUtils;
import com.welretra.shanghaixyyd.uitl.ZxingUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QRDownActivity extends BaseMvpActivity implements View.OnClickListener{
    /**
     * Both fields are filled by ButterKnife.bind in onCreate. That call must come after
     * setContentView and before initViewClick uses qrdown_back.
     */
    @BindView(R.id.qrdown_back)
    ImageView qrdown_back;
    @BindView(R.id.qrdown_code)
    ImageView qrdown_code;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrdown);
        ButterKnife.bind(this);
        getData();
        initViewClick();
    }

    private void initViewClick() {
        qrdown_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qrdown_back:
                finish();
                break;
        }
    }

    public void getData() {
        VpRequestParams params = new Xsbparams();
        params.put("deviceType", 2);
        // The request runs on the io scheduler and its result is observed on the main thread, so
        // onNext and onError can update views and show toasts directly.
        DataManager.XsbServ()
                .QRDown(params.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new XSubscriber<QRDownBean>(this, true) {
                    @Override
                    public void onNext(QRDownBean subjectBean) {
                        // A null bean or any return code other than 1000 ends with no QR code and
                        // no toast.
                        if(subjectBean != null && 1000 == subjectBean.getReturnCode()){
                            try {
                                if(subjectBean.getDataInfo() !=null){
                                    // getAppFile holds a JSON array string, and only the first
                                    // entry's "url" is used. An empty array or missing "url"
                                    // throws JSONException, which gets the same toast as a
                                    // missing dataInfo.
                                    JSONArray jsonArray = new JSONArray(subjectBean.getDataInfo().getAppFile());
                                    JSONObject jsonNews = jsonArray.getJSONObject(0);
                                    String dowloadUrl = jsonNews.getString("url");
                                    CreateQRCode(dowloadUrl);
                                }else {
                                    ToastUtils.show("二维码地址异常");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.show("二维码地址异常");
                            }
                        }
                        Log.d("QRDownActivity == ", "QRDown: " + subjectBean.toString());
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // super.onError runs first, so XSubscriber's own error handling happens
                        // before this toast.
                        super.onError(e);
                        Toast.makeText(QRDownActivity.this, "失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * TextUtils.isEmpty treats null and the empty string alike, so both show the address-error
     * toast. The last argument to createQRImage is half of DimenTool.getWidthPx(this); if that
     * returns 1080, 540 is passed.
     */
    private void CreateQRCode(String dowloadUrl) {
        if(!TextUtils.isEmpty(dowloadUrl)){
            Bitmap createQRImage = ZxingUtils.createQRImage(dowloadUrl, BitmapFactory.decodeResource(getResources(), R.drawable.logo),
                    DimenTool.getWidthPx(this)/2);
            qrdown_code.setImageBitmap(createQRImage);
        }else {
            ToastUtils.show("二维码地址异常");
        }
    }
}
