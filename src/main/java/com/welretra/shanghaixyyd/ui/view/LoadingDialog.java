/*
 * Keeps at most one ProgressDialog in a static field. Each show first dismisses and drops the
 * previous dialog, and dismissing clears the field so the old dialog and its Context are no longer
 * held here.
 */
package com.welretra.shanghaixyyd.ui.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局唯一的进度弹窗
 */
public class LoadingDialog {
    private static ProgressDialog dialog;

    public static void showprogress(Context context, String message, boolean cancelable) {
        dismissprogress();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    /**
     * 没有弹窗在显示时什么也不做
     */
    public static void dismissprogress() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
