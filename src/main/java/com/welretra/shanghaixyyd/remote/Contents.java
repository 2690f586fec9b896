/*
 * Holds the app's shared constants: server base URLs read from Config, response success codes, app
 * credentials, key names used in requests and in Hawk storage, language codes, and H5 route paths.
 * Code elsewhere compares against or looks up by these values, so changing a string changes
 * behaviour wherever it is used.
 */
package com.welretra.shanghaixyyd.remote;

/**
 * Description: 一些变量的保存
 */
public class Contents {

    public static final String WEB_TITLE = "web_title";
    /**
     * Read once when Contents is first loaded, so Config must already be able to serve its
     * properties at that moment.
     */
    public static final String URL_HTTP = Config.getInstance().getProp("url_http");

    public static final String url_development = Config.getInstance().getProp("url_development");
   //h5
    public static final String H5_URL = Config.getInstance().getProp("url_h5");

    public static final String VERSION_CODE = "1.00";
    /**
     * Two success codes are kept. EdiPassWordActivity checks a response's return code against
     * SUCESS.
     */
    public static final String SUCESScode = "100000";
    public static final String SUCESS = "1000";
   //换成自己的app_id和secrete
    public static final String appid = "YOUR_APP_ID";

    public static final String APPKEY = "YOUR_APP_KEY";
    public static final String SECRET = "YOUR_APP_SECRET";

    public static final String UILCacheDir = "ydxsb/image/";

    /*********
     * 其他信息
     */
    public static final String appKey = "000000000";
    public static final String appId = "00000000";
    /**
     * The one mutable value here: it is not final, starts empty and can be reassigned at runtime.
     */
    public static  String TOKEN = "";

    /**
     * Key names for request parameters and response fields. EdiPassWordActivity also deletes the
     * Hawk entry stored under Token.
     */
    public class HttpKey {
        public static final String AppKey = "appkey";
        public static final String Password = "password";
        public static final String Username = "username";
        public static final String Version = "v";
        public static final String Digest = "digest";
        public static final String TimesSamp = "timestamp";
        public static final String ResultCode = "ResultCode";
        public static final String Data = "Data";
        public static final String IdentityId = "IdentityId";
        public static final String Id = "id";
        public static final String Token = "token";
        public static final String origin = "origin";
        public static final String Message = "Message";
        public static final String storeMasterId = "storeMasterId";
    }

    /**
     * Hawk storage keys. LOGINDATA and USERID equal the literal keys read by JsApi and
     * EdiPassWordActivity, so both spellings must stay in step.
     */
    public class HawrkData {
        public static final String LOGINDATA = "logindata";
        public static final String USERID = "userid";
        public static final String USERNAME = "username";
    }

    public class Version {
        public static final String ZH = "zh";
        public static final String EN = "en";
    }


    /**
     * Route paths, with a hash fragment, for the H5 pages. Paths ending in "?" expect a query
     * string to be appended. datapackage and compackage hold the same path.
     */
    public static class JointUrl {


        public static final String mysop = "/shm/cloud/store#/store/home";

        /*套餐类型流量包跳转地址
         * */
        public static final String datapackage = "/shm/cloud/store#/business/businessHandle?";
        /*套餐详情子界面包跳转地址1*/
        public static final String childSubjectPackage = "/shm/cloud/store#/business/businessInfo?";
         /*套餐办理子界面包跳转地址2*/
        public static final String compackage = "/shm/cloud/store#/business/businessHandle?";
        /*新号申请跳转地址*/
        public static final String onlineselecte = "/shm/cloud/store#/chooseNumber/chooseTel?";
        /*宽带预约跳转地址*/
        public static final String broadbandarea = "/shm/cloud/store#/broadband/broadbandYuYue?";


    }

}
