/*
 * Gson target for shop query and update responses. It holds a String return code and a dataInfo
 * with the shop's id, owner userId, text fields, contact flag and image URLs. Every field has only
 * a getter, so a parsed object cannot be changed in place.
 */
package com.welretra.shanghaixyyd.ui.Bean;

/**
 * Description: 店铺信息查询 / 修改的返回
 */
public class StoreBean {
    private String returnCode;
    /**
     * Null when the JSON carries no dataInfo key, so check it for null before reading any shop
     * field.
     */
    private DataInfoBean dataInfo;

    public String getReturnCode() {
        return returnCode;
    }

    public DataInfoBean getDataInfo() {
        return dataInfo;
    }

    public static class DataInfoBean {
        private String id;
        private String userId;
        private String name;
        private String phoneNumber;
        private String businessAddress;
        private String description;
        private String isAllowContact;
        private String background;
        private String logo;

        public String getId() {
            return id;
        }

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getBusinessAddress() {
            return businessAddress;
        }

        public String getDescription() {
            return description;
        }

        /**
         * "1" 允许联系, "2" 不允许
         */
        public String getIsAllowContact() {
            return isAllowContact;
        }

        public String getBackground() {
            return background;
        }

        public String getLogo() {
            return logo;
        }
    }
}
