/*
 * Retrofit service whose three calls each emit a Response_Base as an RxJava Observable: a fixed
 * logout GET relative to the base URL, and a generic GET and POST.
 */
package com.yz.crossbm.webview.net;

import com.google.gson.JsonObject;
import com.yz.crossbm.base.entity.Response_Base;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

import java.util.Map;

public interface H5RequestInterface {

    @GET("app/setting/logout.do")
    Observable<Response_Base> h5LogoutGet();

    @GET
    Observable<Response_Base> h5RequestGet(@HeaderMap Map<String, Object> header, @Url String url, @QueryMap Map<String, Object> map);

    @POST
    Observable<Response_Base> h5RequestPost(@HeaderMap Map<String, Object> headers, @Url String url, @Body JsonObject jsonObject);

}
