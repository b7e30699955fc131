package com.taldarel.iot.http;

import android.text.TextUtils;
import android.util.Log;

import c.z;

import com.com.taldarel.rainbowbridge.network.LogInterceptor;

import e.a.a.i;
import e.b.a.a_2;
import e.s;

import java.util.concurrent.TimeUnit;

/**
 * 网络请求客户端
 */
public class RequestClient {
    private static final int DEFAULT_TIMEOUT = 15;
    private static s retrofit;
    private static z okHttpClient;
    private static RequestClient retrofitClient;

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static RequestClient getInstance() {
        if (retrofitClient == null) {
            synchronized (RequestClient.class) {
                if (retrofitClient == null) {
                    retrofitClient = new RequestClient();
                }
            }
        }
        return retrofitClient;
    }

    /**
     * Every call replaces the shared static retrofit field, so create always uses whichever build
     * ran last.
     */
    public s buildRetrofit(String baseUrl) {
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = "http://iot.example:8080/";
        }
        Log.e("url", "url=" + baseUrl);
        // 始终使用固定的服务器地址，传入的地址只用于日志
        retrofit = new s.a_2()
                .a(getOkHttpClient())
                .a("http://iot.example:8080/")
                .a(i.a())
                .a(a_2.a())
                .a();
        return retrofit;
    }


    /**
     * One client is built lazily and reused by every rebuild. Both timeouts it sets are
     * DEFAULT_TIMEOUT, 15 seconds.
     */
    private z getOkHttpClient() {
        if (okHttpClient == null) {
            synchronized (RequestClient.class) {
                if (okHttpClient == null) {
                    okHttpClient = new z
                            .a_2()
                            .a(new LogInterceptor())
                            .a(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                            .c(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                            .b();
                }
            }
        }
        return okHttpClient;
    }

    /**
     * buildRetrofit must have run first. Otherwise retrofit is still null and this throws
     * NullPointerException.
     */
    public <T> T create(Class<T> clazz) {
        if (clazz == null) {
            throw new RuntimeException("Api service is null!");
        }
        return retrofit.a(clazz);
    }
}
