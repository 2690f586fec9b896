/*
 * Checks password format with one whole-string regex match: "abc123" passes, while "abc12" and
 * "abc_123" fail.
 */
package com.welretra.shanghaixyyd.uitl;

public class DataUtils {

    /**
     * 密码格式：6-16 位字母或数字
     */
    public static boolean isPassWord(String password) {
        return password.matches("[A-Za-z0-9]{6,16}");
    }
}
