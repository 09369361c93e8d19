/*
 * Builds Retrofit ApiService proxies for three base URLs and caches each one in a static field the
 * first time its getter runs. Every getter first rebuilds the shared OkHttpClient with a logging
 * interceptor. A service keeps the client that was current when it was created, so later rebuilds
 * do not change services that are already cached. All three services share one Gson converter
 * factory and one RxJava call adapter factory.
 */
package com.calletro.dailydesign.net;

import com.calletro.dailydesign.utils.SFGlobal;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    /**
     * Replaced on every getter call by initOkHttpClient. A service uses only the client that
     * existed when it was first built.
     */
    private static OkHttpClient okHttpClient;
    private static Converter.Factory gsonConverterFactory = GsonConverterFactory.create();
    private static CallAdapter.Factory rxJavaCallAdapterFactory = RxJavaCallAdapterFactory.create();
    /**
     * Each cached service stays null until its getter first runs, and after that the same instance
     * is returned. There is one field per base URL.
     */
    private static ApiService apiService;
    private static ApiService apiServiceOther;
    private static ApiService apiTokenServiceOther;

    public static ApiService getApiService() {
        //创建okhttpclient
        initOkHttpClient();


        //创建retrofit
        if (apiService == null) {
            // Built against SFGlobal.BASE_URL with Gson parsing and RxJava call adaptation, using
            // the client that was just rebuilt.
            apiService = new Retrofit.Builder().client(okHttpClient)
                    .baseUrl(SFGlobal.BASE_URL)
                    .addConverterFactory(gsonConverterFactory)
                    .addCallAdapterFactory(rxJavaCallAdapterFactory).build().create(ApiService.class);
        }

        return apiService;
    }

    public static ApiService getApiTokenServiceOther() {

        initOkHttpClient();


        //创建retrofit
        if (apiTokenServiceOther == null) {
            // Same setup as getApiService, but with SFGlobal.TOKEN_BASE_URL as the base URL.
            apiTokenServiceOther = new Retrofit.Builder().client(okHttpClient)
                    .baseUrl(SFGlobal.TOKEN_BASE_URL)
                    .addConverterFactory(gsonConverterFactory)
                    .addCallAdapterFactory(rxJavaCallAdapterFactory).build().create(ApiService.class);
        }

        return apiTokenServiceOther;
    }

    public static ApiService getApiServiceOther() {

        initOkHttpClient();

        //创建retrofit
        if (apiServiceOther == null) {
            // The base URL here is fixed in the code rather than read from SFGlobal.
            apiServiceOther = new Retrofit.Builder().client(okHttpClient)
                    .baseUrl("https://h5api.m.taobao.com/h5/")
                    .addConverterFactory(gsonConverterFactory)
                    .addCallAdapterFactory(rxJavaCallAdapterFactory).build().create(ApiService.class);
        }

        return apiServiceOther;
    }

    private static void initOkHttpClient() {
        //日志拦截器
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // The log flag is read again at each rebuild. BODY logs full request and response bodies,
        // and NONE logs nothing.
        if (SFGlobal.bIsOpenLog) {
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        } else {
            interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        }

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(interceptor);
        okHttpClient = builder.build();
    }
}
