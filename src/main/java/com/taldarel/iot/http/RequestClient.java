/*
 * Supplies Retrofit API services over one shared OkHttp client. A caller first runs buildRetrofit
 * with a base URL, which stores a new Retrofit in a static field. It then calls create to get a
 * service bound to the most recently built Retrofit. The OkHttp client is built lazily once, with
 * a log interceptor and 15-second connect and write timeouts, and every Retrofit built afterwards
 * reuses it.
 */
package com.taldarel.iot.http;

import android.text.TextUtils;
import android.util.Log;

import okhttp3.OkHttpClient;

import com.com.taldarel.rainbowbridge.network.LogInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

/**
 * 网络请求客户端
 */
public class RequestClient {
    private static final int DEFAULT_TIMEOUT = 15;
    private static Retrofit retrofit;
    private static OkHttpClient okHttpClient;
    private static RequestClient instance;

    /**
     * Double-checked lazy singleton; the lock is taken only while the instance is still null.
     */
    public static RequestClient getInstance() {
        if (instance == null) {
            synchronized (RequestClient.class) {
                if (instance == null) {
                    instance = new RequestClient();
                }
            }
        }
        return instance;
    }

    public Retrofit buildRetrofit(String baseUrl) {
        // An empty or null base URL falls back to a fixed default address.
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = "http://iot.example:8080/";
        }
        Log.e("url", "url=" + baseUrl);
        // Each call replaces the shared Retrofit, so services created later point at this base
        // URL.
        retrofit = new Retrofit.Builder()
                .client(getOkHttpClient())
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit;
    }


    private OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            synchronized (RequestClient.class) {
                if (okHttpClient == null) {
                    okHttpClient = new OkHttpClient
                            .Builder()
                            .addInterceptor(new LogInterceptor())
                            .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                            .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return okHttpClient;
    }

    public <T> T create(Class<T> clazz) {
        if (clazz == null) {
            throw new RuntimeException("Api service is null!");
        }
        // Needs buildRetrofit to have run first, since retrofit starts out unset.
        return retrofit.create(clazz);
    }
}
