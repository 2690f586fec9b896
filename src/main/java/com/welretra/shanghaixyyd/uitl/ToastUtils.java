/*
 * Shows short toasts through one cached Toast, created once with the application context. A later
 * call replaces the text of that same toast instead of queuing a new one.
 */
package com.welretra.shanghaixyyd.uitl;

import android.widget.Toast;

import com.baseapp.XApplication;

public class ToastUtils {

    private static Toast mToast;

    /**
     * Throws so that the class, which has only static members, cannot be instantiated.
     */
    private ToastUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 有多个，只显示一个
     *
     * @param msg
     */
    public static void show(CharSequence msg) {
        // The first call creates the toast and later calls reuse it, resetting the duration each
        // time.
        if (mToast == null) {
            mToast = Toast.makeText(XApplication.getInstance(), msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }


    public static void show(int resId) {
        if (mToast == null) {
            mToast = Toast.makeText(XApplication.getInstance(), resId,Toast.LENGTH_SHORT);
        } else {
            mToast.setText(resId);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }



}
