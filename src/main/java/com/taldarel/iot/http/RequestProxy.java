/*
 * Turns an sn into an auth request through the service that RequestClient creates from its current
 * Retrofit.
 */
package com.taldarel.iot.http;

import android.util.Log;

import com.taldarel.iot.http.response.ResponseBase;

import rx.Observable;

public class RequestProxy {


    //------------------------请求网络流程--------------


    private void reBuildApi(String baseUrl) {
        RequestClient.getInstance().buildRetrofit(baseUrl);
    }


    /**
     * 用sn码发起认证请求
     */
    public static Observable<ResponseBase<String>> doAuth(String sn) {
        Log.e("lkf","---");
        // Depends on an earlier buildRetrofit call having set the Retrofit.
        return RequestClient.getInstance().create(Api.class)
                .doAuth(sn);
    }
}
