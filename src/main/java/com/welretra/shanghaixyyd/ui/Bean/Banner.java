/*
 * Gson fills these fields by reflection from JSON keys of the same name, so renaming a field
 * leaves it null after parsing. Each record pairs an advert image with a link address.
 */
package com.welretra.shanghaixyyd.ui.Bean;

import java.util.List;

/**
 * Description: 店铺首页 banner 的返回
 */
public class Banner {
    private String returnCode;
    private List<RecordsBean> records;

    public String getReturnCode() {
        return returnCode;
    }

    public List<RecordsBean> getRecords() {
        return records;
    }

    public static class RecordsBean {
        private String advertImage;
        private String urlAddr;

        public String getAdvertImage() {
            return advertImage;
        }

        public String getUrlAddr() {
            return urlAddr;
        }
    }
}
