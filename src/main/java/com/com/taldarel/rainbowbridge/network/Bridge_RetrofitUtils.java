/*
 * Builds and caches the one BridgeObservable proxy that NetWorkUtil calls. The proxy runs on an
 * OkHttp client with a 15-second connect timeout and the logging interceptor, converts bodies with
 * Gson and exposes calls as RxJava Observables.
 */
package com.com.taldarel.rainbowbridge.network;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import com.yz.crossbm.base.util.PreferenceUtils;
import com.yz.crossbm.tinker.holder.AppContextHolder;

import java.util.concurrent.TimeUnit;

public class Bridge_RetrofitUtils {
    private static BridgeObservable apiObservable;
    private static final int DEFAULT_TIMEOUT = 15;
    /**
     * Both factories are created once and shared by every Retrofit instance built here.
     */
    private static final Converter.Factory gsonConverterFactory = GsonConverterFactory.create();
    private static final CallAdapter.Factory rxJavaCallAdapterFactory = RxJavaCallAdapterFactory.create();

    public static BridgeObservable getApiObservable() {
        // The base URL setting is read only on this first call; later changes to it do not reach
        // the cached proxy.
        if (apiObservable == null) {
            // Must end in "/" for the relative endpoint paths to resolve. The setting "bridge_url" points it
            // at another host.
            apiObservable = getRetrofit(PreferenceUtils.getString(AppContextHolder.application, "bridge_url", "https://api.example/")).create(BridgeObservable.class);
        }
        return apiObservable;
    }

    private static Retrofit getRetrofit(String baseUrl) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Only the connect timeout is set; read and write timeouts keep OkHttp's defaults.
        builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        builder.addInterceptor(new LogInterceptor());
        return new Retrofit.Builder().client(builder.build()).baseUrl(baseUrl).addConverterFactory(gsonConverterFactory).addCallAdapterFactory(rxJavaCallAdapterFactory).build();
    }
}
