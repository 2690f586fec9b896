/*
 * Holds three unrelated helpers: an MD5 hex digest of a string, a lookup of the app's versionName,
 * and removal of the first occurrence of a substring.
 */
package com.welretra.shanghaixyyd.uitl;

import android.content.Context;
import android.content.pm.PackageManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    /**
     * 32 位小写 MD5（UTF-8）
     */
    public static String getMD5Str(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0–255, and %02x pads it to two hex
                // digits; for example, byte -1 becomes "ff" and 10 becomes "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 当前版本名（versionName）
     */
    public static String getLocalVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 删除 src 中第一次出现的 sub
     */
    public static String deleteString(String src, String sub) {
        int i = src.indexOf(sub);
        if (i < 0) {
            return src;
        }
        // For example, deleteString("a-b-c", "-") returns "ab-c", because only the first match is
        // removed.
        return src.substring(0, i) + src.substring(i + sub.length());
    }
}
