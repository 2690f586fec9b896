/*
 * Gson target for the latest-version lookup. Unlike the other responses here, its returnCode is an
 * int, so compare it numerically rather than as a string.
 */
package com.welretra.shanghaixyyd.ui.Bean;

/**
 * Description: 最新版本信息的返回；returnCode 是数字 1000
 */
public class QRDownBean {
    private int returnCode;
    private DataInfoBean dataInfo;

    public int getReturnCode() {
        return returnCode;
    }

    public DataInfoBean getDataInfo() {
        return dataInfo;
    }

    public static class DataInfoBean {
        /**
         * JSON 数组字符串，如 [{"url":"..."}]
         */
        private String appFile;

        public String getAppFile() {
            return appFile;
        }
    }
}
