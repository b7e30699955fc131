package com.taldarel.iot.http;

import com.taldarel.iot.http.response.ResponseBase;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * The IoT platform's REST calls.
 */
public interface Api {

    /** Authenticates the device by its serial number; the result is its Auth as JSON. */
    @FormUrlEncoded
    @POST("iot/auth.do")
    Observable<ResponseBase<String>> doAuth(@Field("sn") String sn);
}
