package com.welretra.shanghaixyyd.ui.view;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 分享时的加载动画（一个进度弹窗）
 */
public class LoadingAnim {
    private static final LoadingAnim INSTANCE = new LoadingAnim();
    private ProgressDialog dialog;

    public static LoadingAnim getInstance() {
        return INSTANCE;
    }

    public void show(Activity activity) {
        dismiss();
        dialog = new ProgressDialog(activity);
        dialog.setMessage("加载中...");
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
