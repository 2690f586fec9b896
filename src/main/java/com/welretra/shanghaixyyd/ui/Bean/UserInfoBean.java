/*
 * Gson target for user info query and update responses, holding id, username, avatar, role,
 * defaultEmpno and channelName, all as Strings. Unlike LoginBean's user object it has no setters,
 * tokens or shop, so a parsed object is read-only.
 */
package com.welretra.shanghaixyyd.ui.Bean;

/**
 * Description: 用户信息查询 / 更新的返回
 */
public class UserInfoBean {
    private String returnCode;
    private DataInfoBean dataInfo;

    public String getReturnCode() {
        return returnCode;
    }

    public DataInfoBean getDataInfo() {
        return dataInfo;
    }

    public static class DataInfoBean {
        private String id;
        private String username;
        private String avatar;
        private String role;
        private String defaultEmpno;
        private String channelName;

        public String getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getRole() {
            return role;
        }

        public String getDefaultEmpno() {
            return defaultEmpno;
        }

        public String getChannelName() {
            return channelName;
        }
    }
}
