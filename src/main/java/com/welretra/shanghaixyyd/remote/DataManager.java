/*
 * Builds one Retrofit client for the XsbUrl interface on the first call, with Gson body conversion
 * and RxJava2 call adapters, and returns that same instance afterwards. Because the method is
 * synchronized, two first calls cannot build two clients.
 */
package com.welretra.shanghaixyyd.remote;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Description: 接口服务，响应由 Gson 转成 ui.Bean 里的实体
 */
public class DataManager {
    private static XsbUrl xsbUrl;

    public static synchronized XsbUrl XsbServ() {
        if (xsbUrl == null) {
            xsbUrl = new Retrofit.Builder()
                    .baseUrl(Contents.URL_HTTP)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(XsbUrl.class);
        }
        return xsbUrl;
    }
}
