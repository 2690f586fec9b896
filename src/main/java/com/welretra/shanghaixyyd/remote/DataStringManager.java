/*
 * Works like DataManager's lazily built XsbUrl client, but with the scalars converter, so
 * responses arrive as plain Strings. It keeps its own static instance, so the two managers never
 * share a client.
 */
package com.welretra.shanghaixyyd.remote;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Description: 接口服务，响应体原样作为 String 返回（调用方自己解析）
 */
public class DataStringManager {
    private static XsbUrl xsbUrl;

    public static synchronized XsbUrl XsbServ() {
        if (xsbUrl == null) {
            xsbUrl = new Retrofit.Builder()
                    .baseUrl(Contents.URL_HTTP)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(XsbUrl.class);
        }
        return xsbUrl;
    }
}
