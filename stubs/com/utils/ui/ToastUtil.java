// Stand-in for the private com.utils module's ToastUtil (not served): shows a plain Toast.
package com.utils.ui;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    /**
     * @param duration Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1)
     */
    public static void showToast(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }
}
