/*
 * Gson target holding a return code, a message, and a dataInfo with the user's identity, tokens
 * and nested shop. Only username, avatar and the shop's name, logo, description, address, phone
 * and background have setters. Those are therefore the only values that can be changed on an
 * object after it is parsed.
 */
package com.welretra.shanghaixyyd.ui.Bean;

/**
 * Description: 登录 / 修改密码的返回；dataInfo 存在 Hawk "logindata"
 */
public class LoginBean {
    /**
     * Kept as a String, so comparisons must use string values; Gson also turns a JSON number here
     * into its text.
     */
    private String returnCode;
    private String message;
    /**
     * Null when the JSON carries no dataInfo key, so check it for null before reading any user
     * field.
     */
    private DataInfoBean dataInfo;

    public String getReturnCode() {
        return returnCode;
    }

    public String getMessage() {
        return message;
    }

    public DataInfoBean getDataInfo() {
        return dataInfo;
    }

    public static class DataInfoBean {
        /**
         * Ids are Strings; a numeric JSON id arrives as its decimal text.
         */
        private String id;
        private String shopId;
        private String username;
        private String avatar;
        private String role;
        private String defaultEmpno;
        private String loginPhone;
        /**
         * jwtToken and token are two separate fields, parsed independently; neither is derived
         * from the other here.
         */
        private String jwtToken;
        private String token;
        private String employeeNumber;
        private String ext1User;
        private String ext2User;
        /**
         * Nested shop; null when the key is absent from the JSON.
         */
        private ShopBean shop;

        public String getId() {
            return id;
        }

        public String getShopId() {
            return shopId;
        }

        public String getUsername() {
            return username;
        }

        /**
         * Username and avatar are the only writable fields on the user object; every other
         * identity field keeps what the server sent.
         */
        public void setUsername(String username) {
            this.username = username;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        /**
         * "1" 店长, "2" 店员
         */
        public String getRole() {
            return role;
        }

        public String getDefaultEmpno() {
            return defaultEmpno;
        }

        public String getLoginPhone() {
            return loginPhone;
        }

        public String getJwtToken() {
            return jwtToken;
        }

        public String getToken() {
            return token;
        }

        public String getEmployeeNumber() {
            return employeeNumber;
        }

        public String getExt1User() {
            return ext1User;
        }

        public String getExt2User() {
            return ext2User;
        }

        public ShopBean getShop() {
            return shop;
        }

        /**
         * Shop details inside the login payload. Its setters let name, logo, description, address,
         * phone and background be changed on a parsed object, while userId and shopUrl have only
         * getters.
         */
        public static class ShopBean {
            private String userId;
            private String name;
            private String logo;
            private String description;
            private String businessAddress;
            private String phoneNumber;
            private String background;
            private String shopUrl;

            public String getUserId() {
                return userId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getLogo() {
                return logo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getBusinessAddress() {
                return businessAddress;
            }

            public void setBusinessAddress(String businessAddress) {
                this.businessAddress = businessAddress;
            }

            public String getPhoneNumber() {
                return phoneNumber;
            }

            public void setPhoneNumber(String phoneNumber) {
                this.phoneNumber = phoneNumber;
            }

            public void setBackground(String background) {
                this.background = background;
            }

            public String getShopUrl() {
                return shopUrl;
            }
        }
    }
}
