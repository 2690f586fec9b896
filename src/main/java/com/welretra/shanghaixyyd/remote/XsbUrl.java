/*
 * Declares the backend endpoints as a Retrofit service. Each method POSTs a ready-built
 * RequestBody, made by Xsbparams-style parameter objects, and returns a Flowable that emits the
 * parsed response once. The caller chooses the threads, as EdiPassWordActivity does for
 * resetPassword. Paths beginning with "/" resolve from the host root, while the banner and upload
 * paths without it resolve relative to the base URL's path.
 */
package com.welretra.shanghaixyyd.remote;

import com.welretra.shanghaixyyd.ui.Bean.Banner;
import com.welretra.shanghaixyyd.ui.Bean.LoginBean;
import com.welretra.shanghaixyyd.ui.Bean.QRDownBean;
import com.welretra.shanghaixyyd.ui.Bean.StoreBean;
import com.welretra.shanghaixyyd.ui.Bean.StoreSubjectBean;
import com.welretra.shanghaixyyd.ui.Bean.SubjectGoods;
import com.welretra.shanghaixyyd.ui.Bean.UpLoadFileBean;
import com.welretra.shanghaixyyd.ui.Bean.UserInfoBean;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Every endpoint here uses POST with the whole request in the body, and none uses query or path
 * parameters.
 */
public interface XsbUrl {



    /**
     * sop 获取登录
     */
    @POST("/moses/shop/app/user/login")
    Flowable<LoginBean> getLogin(@Body RequestBody xsbparams);

    /**
     * 重置或找回密码
     */
    @POST("/moses/shop/app/user/resetAndFindPassword")
    Flowable<LoginBean> resetPassword(@Body RequestBody xsbparams);

    /**
     * 更新用户信息
     */
    @POST("/moses/shop/app/user/update")
    Flowable<UserInfoBean> updateUser(@Body RequestBody xsbparams);

    /**
     * 机构信息查询
     */
    @POST("/moses/security/admin/org/query")
    Flowable<Object> getQuery(@Body RequestBody xsbparams);

    /**
     * 类别选择获取
     */
    @POST("/moses/zoneconf/subject/selectAllUserSubject")
    Flowable<StoreSubjectBean> getStoreSubjectData(@Body RequestBody xsbparams);
    /**
     * Same endpoint as getStoreSubjectData, but the body is delivered as a String, so the
     * configured converter must be able to produce String.
     */
    @POST("/moses/zoneconf/subject/selectAllUserSubject")
    Flowable<String> getStoreSubjectData2(@Body RequestBody xsbparams);

    /**
     * 类别选择商品
     */
    @POST("/moses/zoneconf/subjectGoods/findSubjectGoods")
    Flowable<SubjectGoods> getSubjectGoods(@Body RequestBody xsbparams);

    /**
     * sop 店铺信息获取
     */
    @POST("/moses/shop/app/shop/query")
    Flowable<StoreBean> getStoreData(@Body RequestBody xsbparams);

    /**
     * sop 店铺信息修改
     */
    @POST("/moses/shop/app/shop/update")
    Flowable<StoreBean> storeChange(@Body RequestBody xsbparams);

    /**
     * sop 获取BANNER
     */
    @POST("cmbs/advert/consumer/advertInfo/advertPage")
    Flowable<Banner> getStoreBannerData(@Body RequestBody xsbparams);

    /**
     * sop 修改类别
     */
    @POST("/moses/zoneconf/customSubject/addList")
    Flowable<StoreSubjectBean> changeStoreSubject(@Body RequestBody xsbparams);

    /**
     * sop 获取用户信息
     */
    @POST("/moses/shop/app/user/query")
    Flowable<UserInfoBean> getUserInfo(@Body RequestBody xsbparams);






    //上传图片
    @POST("moses/upload/file/upload")
    Flowable<UpLoadFileBean> upLoadFile(@Body RequestBody xsbparams);


    /*
    *上传登陆log*/
    @POST("/shm/loginLog/consumer/loginLogInfo/add")
    Flowable<String> UpLoginInfo(@Body RequestBody xsbparams);


    /**
     * 分享时上传的信息
     * @param xsbparams
     * @return
     */
    @POST("/shm/loginLog/consumer/dataCount/add")
    Flowable<String> UpShareStatistics(@Body RequestBody xsbparams);


    /**
     * 获取最新版本信息
     * @param xsbparams
     * @return
     */
    @POST("/moses/app/appVersion/lastVersion")
    Flowable<QRDownBean> QRDown(@Body RequestBody xsbparams);
}
