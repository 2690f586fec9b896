/*
 * Treats a permission as held only when the runtime check grants it. From Android 6.0 on, AppOps
 * must also return MODE_ALLOWED for the operation, unless the operation name is unknown.
 */
package com.welretra.shanghaixyyd.uitl;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {

    /**
     * 运行时权限已授予，且（6.0 起）对应的 AppOps 操作为允许
     *
     * @param appOp      AppOps 操作名，如 "android:read_external_storage"
     * @param permission 运行时权限，如 Manifest.permission.READ_EXTERNAL_STORAGE
     */
    public static boolean hasPermission(Context context, String appOp, String permission) {
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // Before 6.0 the runtime check alone decides.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            // checkOpNoThrow reports a denied operation as a mode instead of throwing
            // SecurityException. Any mode other than MODE_ALLOWED, such as MODE_IGNORED, counts as
            // not granted.
            return appOps.checkOpNoThrow(appOp, Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
        } catch (IllegalArgumentException e) {
            // 未知的操作名：只看运行时权限
            return true;
        }
    }
}
