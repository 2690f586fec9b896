/*
 * Gson target for a file upload response. The uploaded file's address is read through
 * getDataInfo().getUrl(), which needs dataInfo to be non-null.
 */
package com.welretra.shanghaixyyd.ui.Bean;

/**
 * Description: 上传文件的返回，dataInfo.url 为文件地址
 */
public class UpLoadFileBean {
    private String returnCode;
    private DataInfoBean dataInfo;

    public String getReturnCode() {
        return returnCode;
    }

    public DataInfoBean getDataInfo() {
        return dataInfo;
    }

    public static class DataInfoBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
