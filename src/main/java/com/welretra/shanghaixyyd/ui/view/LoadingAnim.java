/*
 * A single shared instance that shows the common progress dialog with a fixed loading message,
 * which the user can cancel. dismiss closes whatever dialog LoadingDialog is currently showing.
 */
package com.welretra.shanghaixyyd.ui.view;

import android.app.Activity;

/**
 * 分享时的加载动画（LoadingDialog 的进度弹窗）
 */
public class LoadingAnim {
    private static final LoadingAnim INSTANCE = new LoadingAnim();

    public static LoadingAnim getInstance() {
        return INSTANCE;
    }

    public void show(Activity activity) {
        LoadingDialog.showprogress(activity, "加载中...", true);
    }

    public void dismiss() {
        LoadingDialog.dismissprogress();
    }
}
