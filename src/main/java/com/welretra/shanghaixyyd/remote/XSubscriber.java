/*
 * Because this extends DisposableSubscriber, a caller holding it can dispose it to stop a pending
 * request's callbacks. Subclasses supply only onNext, and onComplete does nothing, so any work
 * that follows the result belongs in onNext.
 */
package com.welretra.shanghaixyyd.remote;

import android.content.Context;
import android.util.Log;

import com.welretra.shanghaixyyd.uitl.ToastUtils;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * Description: 请求回调，子类实现 onNext；出错时记日志，showError 为 true 时提示"网络异常"
 */
public abstract class XSubscriber<T> extends DisposableSubscriber<T> {
    private static final String TAG = "XSubscriber";
    private final boolean showError;

    /**
     * @param context   调用的页面（提示走 ToastUtils，用应用的 Context）
     * @param showError 出错时是否提示
     */
    public XSubscriber(Context context, boolean showError) {
        this.showError = showError;
    }

    @Override
    public void onError(Throwable e) {
        Log.e(TAG, "request failed", e);
        if (showError) {
            ToastUtils.show("网络异常");
        }
    }

    @Override
    public void onComplete() {
    }
}
