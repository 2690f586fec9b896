/*
 * Sends one share-statistics record to the server. It reads the logged-in user that Hawk holds
 * under "logindata" and puts that user's id, name and employee number, plus the caller's type,
 * into Xsbparams. The body is posted through DataStringManager's UpShareStatistics call. The
 * request runs on the io scheduler and its answer comes back on the Android main thread, where
 * success and failure are only logged.
 */
package com.welretra.shanghaixyyd.uitl;

import android.content.Context;
import android.util.Log;

import com.orhanobut.hawk.Hawk;
import com.welretra.shanghaixyyd.remote.DataStringManager;
import com.welretra.shanghaixyyd.remote.XSubscriber;
import com.welretra.shanghaixyyd.remote.Xsbparams;
import com.welretra.shanghaixyyd.ui.Bean.LoginBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

/**
 * 上传分享统计: the share type code ("1".."8", or "") and the logged-in user.
 */
public class ShareStatistics {
    private static final String TAG = "ShareStatistics";
    /**
     * Handed to XSubscriber on every upload, so it is held for as long as this object lives.
     */
    private Context context;

    public ShareStatistics(Context context) {
        this.context = context;
    }

    public void uploadShareStiatistics(String type) {
        Xsbparams params = new Xsbparams();
        LoginBean.DataInfoBean userInfo = Hawk.get("logindata");
        // With nobody logged in, Hawk yields null and the request carries only the type field.
        if (userInfo != null) {
            // The "" + prefix turns each getter result into a String, so a null value goes out as
            // the text "null".
            params.put("userId", "" + userInfo.getId());
            params.put("userName", "" + userInfo.getUsername());
            params.put("employeeNumber", "" + userInfo.getEmployeeNumber());
        }
        params.put("type", type);

        DataStringManager.XsbServ().UpShareStatistics(params.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new XSubscriber<String>(context, true) {

                    @Override
                    public void onNext(String s) {
                        Log.d(TAG, "分享统计上传: " + s);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Calling super first lets XSubscriber run its own error handling before
                        // the log line.
                        super.onError(e);
                        Log.d(TAG, "分享统计上传失败");
                    }
                });
    }
}
