/*
 * Exposes native methods to page script through a DSBridge WebView. Methods marked
 * @JavascriptInterface are callable from the page, while testNever is not. js2webview parses a
 * JSON message and may forward a title to the hosting activity's callback. It then builds share
 * data in sharejson and, by the message type, opens the share dialog or stores the message.
 * callProgress streams a countdown as progress and then completes.
 */
package com.welretra.shanghaixyyd.remote;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.orhanobut.hawk.Hawk;
import com.welretra.shanghaixyyd.ui.Bean.LoginBean;
import com.welretra.shanghaixyyd.ui.activity.WebJsViewActivity;
import com.welretra.shanghaixyyd.uitl.ShowDialog;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public class JsApi {
    /**
     * Replaced with a new object on every js2webview call, so it only ever holds the latest
     * message's share data.
     */
    JSONObject sharejson = new JSONObject();
    Context mContext;
    WebJsViewActivity.JsCallBack callBack;

    public JsApi(Context mcontext, WebJsViewActivity.JsCallBack mcallBack){
          this.mContext =mcontext;
          this.callBack = mcallBack;
    }
    @JavascriptInterface
    public String testSyn(Object msg){
        return msg + "［syn call］";
    }

    @JavascriptInterface
    public void js2webview(Object msg , CompletionHandler<String> handler){
        try {
            // msg must be JSON object text. Otherwise the exception is caught below, the share
            // handling is skipped, and the handler is still completed.
            JSONObject mmjson = new JSONObject(msg.toString());
            sharejson = new JSONObject();
            // getString throws when "type" is missing, which skips everything else. Type "5"
            // passes the page's title to the activity.
            if ("5".equals(mmjson.getString("type"))) {
                String title =   mmjson.getString( "title");
                callBack.jsCallBack(title);
            }

            sharejson.put("title",mmjson.optString("shareTitle"));
            sharejson.put("content",mmjson.optString("shareDesc"));

            // optString returns "" rather than null for a missing key, so the empty check is what
            // decides. With a link, url is that link and imageUrl is empty.
            if (mmjson.optString("shareLink")!=null&& !"".equals(mmjson.optString("shareLink"))){
                sharejson.put("url", mmjson.optString("shareLink"));
                sharejson.put("imageUrl","");
            }else {
                // With no link, the logged-in user's shop URL becomes url when one is stored.
                // Otherwise only imageUrl is set from shareimg, so exactly one of url or imageUrl
                // is present.
                LoginBean.DataInfoBean userInfo = Hawk.get("logindata");// 判断账号是否有店铺信息
                if (userInfo!=null&&userInfo.getShop()!=null&&!"".equals(userInfo.getShop().getShopUrl())){
                    sharejson.put("url",userInfo.getShop().getShopUrl());
                }else{
                    sharejson.put("imageUrl",mmjson.optString("shareimg"));
                }

            }


            // Type "1" opens the share dialog, which needs mContext to be an Activity. Type "6"
            // stores the raw message under "shareData". Other types get no share action.
            if ("1".equalsIgnoreCase(mmjson.getString( "type"))){
                ShowDialog.getnewInstance().showShare((Activity) mContext,sharejson);
            }else if ("6".equalsIgnoreCase(mmjson.getString( "type"))){
                Hawk.put("shareData",msg);
            }


        }catch (Exception e){
            e.printStackTrace();
        }

        Log.d("js2webview", "msg ==>  "+ msg.toString());

        // Always reached, even after a parse failure, so the page's callback gets its original
        // message echoed back.
        handler.complete(msg + " [ asyn call]");
    }


    @JavascriptInterface
    public String testNoArgSyn(Object arg) throws JSONException {


        return "testNoArgSyn" + " called [ syn call]";

    }

    @JavascriptInterface
    public void testNoArgAsyn(Object arg, CompletionHandler<String> handler){
        handler.complete("testNoArgAsyn"+ "   called [ asyn call]");
    }

    /**
     * Not exposed to script. The cast fails unless arg is already a JSONObject.
     */
    public String testNever(Object arg) throws JSONException {
         JSONObject jsonObject  = (JSONObject) arg;
        return jsonObject.getString("msg")+ "[ never call]";

    }



    @JavascriptInterface
    public void callProgress(Object args, final CompletionHandler<Integer> handler){
        // Runs for 11 seconds with one-second ticks. i starts at 10 and drops after each report,
        // so the page sees 10, 9, 8 and so on as progress, then the result 0 when the timer
        // finishes.
        CountDownTimer timer = new CountDownTimer(11000, 1000) {

            int i=10;


            @Override
            public void onTick(long millisUntilFinished) {
                handler.setProgressData(i--);
            }

            @Override
            public void onFinish() {
                handler.complete(0);
            }
        };
        timer.start();
    }



}
