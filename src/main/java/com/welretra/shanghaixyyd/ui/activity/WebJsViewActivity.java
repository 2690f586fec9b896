/*
 * Hosts a DWebView that loads a page whose address comes from the launching Intent. When a stored
 * login record exists, the address first gets user and organisation query parameters. A JsApi
 * bridge object receives the jsCallBack listener, so page script can push a title into mTitle;
 * that title then takes priority over the page's own title in the header. The two WebChromeClient
 * file-chooser hooks store a pending ValueCallback and open an image picker. onActivityResult
 * routes the picked Uri back by request code and clears the pending callback. The back button,
 * share button and lifecycle methods all act on the same webview field.
 */
package com.welretra.shanghaixyyd.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.welretra.shanghaixyyd.R;
import com.welretra.shanghaixyyd.base.BaseMvpActivity;
import com.welretra.shanghaixyyd.remote.Contents;
import com.welretra.shanghaixyyd.remote.JsApi;
import com.welretra.shanghaixyyd.ui.Bean.LoginBean;
import com.welretra.shanghaixyyd.uitl.Md5Utils;
import com.welretra.shanghaixyyd.uitl.ShareUtil;
import com.welretra.shanghaixyyd.uitl.ShowDialog;
import com.welretra.shanghaixyyd.uitl.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import wendu.dsbridge.DWebView;

public class WebJsViewActivity extends BaseMvpActivity implements View.OnClickListener{

    /**
     * ERROR and SUCCESS are declared here but are not read by any code in this class.
     */
    private static final int ERROR = 101;
    private static final int SUCCESS = 100;
    private ImageView iv_back,iv_share;
    private TextView store_ok;
    private String url;
    private String home;
    private String urlAddr;
    public String webTitle;

    private TextView tvTopTitle;
    private String backUrl;
    private Bitmap bitmap1,myBitmap2;
    private String sharetitle;
    /**
     * Holds the final address built in onCreate; the share handler also reads it, so it starts as
     * an empty string rather than null.
     */
    private String mUrl="";
    private Context mContext;
    private ShareUtil utils;
    JSONObject sharejson=new JSONObject();
    private String shareContent="";
    String mTitle;
    /**
     * JsApi is given this listener in onCreate. A title pushed from page script is stored in
     * mTitle, and the onReceivedTitle and onPageFinished handlers prefer it over the page title.
     */
    private JsCallBack jsCallBack = new JsCallBack(){
        @Override
        public void jsCallBack(String title) {
            mTitle=title;
            Log.d("jsCallBack", "tvTopTitle2-->"+mTitle);
            tvTopTitle.setText(mTitle);
        }
    };
    public interface JsCallBack{
        void jsCallBack(String title);
    }
    public static final int FILECHOOSER_RESULTCODE = 1;
    ValueCallback<Uri> mUploadMessage;
    /**
     * Equal to FILECHOOSER_RESULTCODE (both 1), which is why onActivityResult sends results from
     * openFileChooserImpl's picker to mUploadMessage.
     */
    int RESULT_CODE = 1;
    private ValueCallback<Uri[]> mUploadMessageForAndroid5;
    public static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
    private DWebView webview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.pub_webview_activity);
        webview = (DWebView) findViewById(R.id.public_webview);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_share.setVisibility(View.VISIBLE);
        iv_share.setOnClickListener(this);
        tvTopTitle = (TextView) findViewById(R.id.tvTopTitle);
        tvTopTitle.setText("");
        store_ok = (TextView) findViewById(R.id.store_ok);
        store_ok.setVisibility(View.GONE);
        iv_back.setOnClickListener(this);
        //去掉滚动条
        webview.setHorizontalScrollBarEnabled(false);
        webview.setVerticalScrollBarEnabled(false);
        url = getIntent().getStringExtra("url");
        urlAddr = getIntent().getStringExtra("urlAddr");
        // Remote debugging of web contents is turned on for every WebView in the process, not only
        // this one.
        DWebView.setWebContentsDebuggingEnabled(true);
        // Registered with a null namespace, so the JsApi methods are exposed at the bridge's top
        // level.
        webview.addJavascriptObject(new JsApi(mContext,jsCallBack), null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, the page may not load plain-http sub-resources from an https
            // page.
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        shareContent = getIntent().getStringExtra("shareContent");
        webview.setWebChromeClient(new WebChromeClient() {

            //The undocumented magic method override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String AcceptType, String capture) {
                openFileChooserImpl(uploadMsg);
            }

            //For Android  >= 5.0
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                openFileChooserImplForAndroid5(filePathCallback);
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                webTitle = title;
                if (mTitle!=null&&!TextUtils.isEmpty(mTitle)){
                    webTitle=mTitle;
                }
                // The pattern accepts only a string made entirely of CJK unified ideographs, or
                // the empty string. A title such as one containing any Latin letter, digit or
                // space fails it, and the fixed fallback title is shown instead.
                Pattern p = Pattern.compile("^[\\u4e00-\\u9fa5]*$");
                Matcher matcher = p.matcher(webTitle);
                boolean b = matcher.matches();
                if (b){
                    Log.i("test", "finish标题=" + webTitle);
                    tvTopTitle.setText(webTitle);
                }else {
                    tvTopTitle.setText("小移微店");
                }
            }
        });
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links are handed to the system dialer through ACTION_VIEW. Every other link
                // loads inside this same webview, and returning true stops the WebView from also
                // handling it.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    WebJsViewActivity.this.startActivity(intent);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Records the last finished address. The title logic repeats onReceivedTitle, so
                // the header is set again with the final title once loading completes.
                backUrl=url;
                webTitle = view.getTitle();
                if (mTitle!=null&&!TextUtils.isEmpty(mTitle)){
                    webTitle=mTitle;
                }
                Pattern p = Pattern.compile("^[\\u4e00-\\u9fa5]*$");
                Matcher matcher = p.matcher(webTitle);
                boolean b = matcher.matches();
                if (b){
                    Log.i("test", "finish标题=" + webTitle);
                    tvTopTitle.setText(webTitle);
                }else {
                    tvTopTitle.setText("小移微店");
                }
            }
            //监听地址
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                try {
                    // Parses the host of Contents.H5_URL, and the result is discarded. A malformed
                    // value is only logged, and each request still takes the default path.
                    new URL(Contents.H5_URL).getHost();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.shouldInterceptRequest(view, request);
            }
        });
        // If no login record is stored under "logindata", the block is skipped and mUrl stays
        // equal to the Intent's url.
        LoginBean.DataInfoBean dataInfoBean = Hawk.get("logindata");
        mUrl = url;
        if (dataInfoBean!=null) {
            String employeeNumber = dataInfoBean.getEmployeeNumber();
            // Repeats Md5Utils.deleteString for as long as a comma remains, so both values go into
            // the query parameter with no commas.
            while (employeeNumber.contains(",")){
                employeeNumber=Md5Utils.deleteString(employeeNumber, ",");
            }
            String xopid = dataInfoBean.getExt2User();
            while (xopid.contains(",")){
                xopid=Md5Utils.deleteString(xopid, ",");
            }
            // For addresses containing this host, xparam is added only when the url ends in "?"
            // (appended directly) or "jsp" (after a new "?"). Any other ending leaves the url
            // unchanged.
            if (url.contains("www.sh.10086.cn")) {
                if (url.endsWith("?")) {
                    mUrl = url + "xparam=xopid_"+xopid+"_xorgid_"+dataInfoBean.getExt1User();
                } else if (url.endsWith("jsp")){
                    mUrl = url + "?" + "xparam=xopid_"+xopid+"_xorgid_"+dataInfoBean.getExt1User();
                }
            }  else {
                String mContent = "";
                // The three branches add only what is absent. If userId= is present and xparam is
                // missing, only xparam is added. If xparam is present, only userId is added. If
                // neither is present, both are added, joined by "&".
                if (url.contains("userId=")) {
                    if (!url.contains("xparam=xopid_")){
                        mContent = "xparam=xopid_"+xopid+"_xorgid_"+dataInfoBean.getExt1User() + "_employeeNumber_" + employeeNumber;
                    }
                } else if (url.contains("xparam=xopid_")) {
                    mContent = "userId="+ dataInfoBean.getShop().getUserId() ;
                } else {
                    mContent = "userId=" + dataInfoBean.getShop().getUserId()+"&xparam=xopid_"+xopid + "_xorgid_"+dataInfoBean.getExt1User() + "_employeeNumber_" + employeeNumber;
                }
                // The separator is skipped after a trailing "?" or when nothing is being added.
                // For example, a url "…/shop?" plus mContent "userId=7" gives "…/shop?userId=7",
                // while "…/shop?a=1" gives "…/shop?a=1&userId=7".
                if (url.endsWith("?") || mContent.isEmpty()) {
                    mUrl = url + mContent;
                } else {
                    mUrl = url + "&" + mContent;

                }
            }
        }
        // "&webview=2" is appended to every address, including one left unchanged when there is no
        // login record.
        webview.loadUrl(mUrl+"&webview=2");
    }

    /**
     * Delivers the legacy single-Uri chooser result. A cancelled pick or missing data sends null.
     * The field is then cleared, so a later chooser call cannot deliver into a callback that was
     * already answered.
     */
    public void mUploadMessage(Intent intent,int resultCode) {
        if (mUploadMessage != null) {
            Uri result = null;
            if (intent != null && resultCode == RESULT_OK) {
                result = intent.getData();
            }
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }
    /**
     * A WebView file-chooser callback must receive exactly one value. A cancelled or empty pick
     * therefore sends an empty array instead of nothing, and the field is cleared afterwards.
     */
    public void mUploadMessageForAndroid5(Intent intent,int resultCode) {
        if (mUploadMessageForAndroid5 != null) {
            Uri result = null;
            if (intent != null && resultCode == RESULT_OK) {
                result = intent.getData();
            }
            if (result != null) {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
            } else {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});

            }

            mUploadMessageForAndroid5 = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 1 comes from openFileChooserImpl and request code 2 comes from
        // openFileChooserImplForAndroid5. Any other code is ignored here.
        if (requestCode == RESULT_CODE) {
            mUploadMessage(data, resultCode);
        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            mUploadMessageForAndroid5(data, resultCode);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                localOnBackPressed();
                break;
            case R.id.iv_share:
                try {
                  // The share text comes from JSON stored under "shareData". Any exception, such
                  // as from a missing or malformed stored value, is caught below and shows a
                  // failure toast.
                  JSONObject  mmjson = new JSONObject(Hawk.get("shareData").toString());
                    sharejson.put("title", mmjson.optString("shareTitle"));
                    sharejson.put("content", mmjson.optString("shareDesc"));
                    // The share URL is chosen in this order: a non-empty urlAddr from the Intent
                    // (with a blank imageUrl), then mUrl if it contains the fixed host, then a
                    // non-empty shareLink, and finally mUrl.
                    if (urlAddr!=null&& !"".equals(urlAddr)){
                        sharejson.put("url",urlAddr);
                        sharejson.put("imageUrl","");
                    }else if (mUrl.contains("www.sh.10086.cn")){
                        sharejson.put("url",mUrl);
                    }else {
                        if (mmjson.optString("shareLink")!=null&& !"".equals(mmjson.optString("shareLink"))){
                            sharejson.put("url", mmjson.optString("shareLink"));
                        }else {
                            sharejson.put("url",mUrl);
                        }
                    }
                    // sharejson is a field, so keys written by an earlier share stay in it unless
                    // this call overwrites them.
                    ShowDialog.getnewInstance().showShare((Activity) mContext,sharejson);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show("分享失败");
                }
                break;
        }
    }

    /**
     * When history exists, the webview goes back unless the current address equals home, in which
     * case the press does nothing. With no history, the activity handles the press normally and
     * finishes.
     */
    private void localOnBackPressed(){
        if (webview.canGoBack()){
            if (!webview.getUrl().equals(home)){
                webview.goBack();
            }
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
       localOnBackPressed();
    }


    /**
     * Set once the reflective onPause call succeeds, so onResume only makes its reflective resume
     * call after a matching pause.
     */
    private boolean isOnPause = false;

    @Override
    public void onPause() {
        super.onPause();
        webview.onPause();
        // 暂停webview在后台的活跃行为
        try {
            if (webview!=null){
                // The webview is paused twice: directly just above, and again by looking up
                // onPause through reflection.
                Method pause = webview.getClass().getMethod("onPause");
                pause.invoke(webview, (Object[])null);
                isOnPause = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The direct resume runs every time. The reflective resume below runs only when isOnPause
        // shows that a reflective pause happened.
        webview.onResume();
        // 重新唤醒webview的活跃行为
        try {
            if (isOnPause) {
                if (webview!=null){
                    Method resume = webview.getClass().getMethod("onResume");
                    resume.invoke(webview, (Object[])null);
                }
                isOnPause = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart resumes the webview as well, so coming back from a stopped state resumes it
        // through both this method and onResume.
        webview.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webview != null) {
            // Clears the cache, including disk files, and hides the view. The webview field is
            // then set to null on a Timer thread after the system zoom-controls timeout.
            webview.clearCache(true);
            webview.getSettings().setBuiltInZoomControls(true);
            webview.setVisibility(View.GONE);
            long delayTime = ViewConfiguration.getZoomControlsTimeout();
            Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    webview = null;
                }
            };
            timer.schedule(task, delayTime);
        }
        isOnPause = false;
    }

    /**
     * A serialisable pair of latitude and longitude strings. It is a non-static inner class, so
     * each instance is tied to an enclosing activity.
     */
    public class MapInfo implements Serializable{
        private String latitude;
        private String longitude;

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }
    }
    /**
     * Stores the callback before launching an openable image picker. The result comes back through
     * onActivityResult with request code 1.
     */
    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
    }

    /**
     * Wraps the image request in an explicit ACTION_CHOOSER with a title, and uses request code 2
     * so the Uri[] callback receives the result.
     */
    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        mUploadMessageForAndroid5 = uploadMsg;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "图片选择");
        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void dealJavascriptLeak() {
        // Removes three JavaScript interface names by string, so page script cannot reach objects
        // registered under those names.
        webview.removeJavascriptInterface("searchBoxJavaBridge_");
        webview.removeJavascriptInterface("accessibility");
        webview.removeJavascriptInterface("accessibilityTraversal");
    }
    private void onSaveBitmap(Bitmap mBitmap, Context context) {
        // Writes to a "zaoban" folder in external storage. mkdir creates only that one level,
        // since the storage root already exists.
        File appDir = new File(Environment.getExternalStorageDirectory(), "zaoban");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // Naming the file by the current millisecond time keeps each save in its own file, except
        // for two saves in the same millisecond.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Saved as JPEG at quality 100. If the write throws, the exception is only logged.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file)));
        ToastUtils.show("保存成功");
    }
}
