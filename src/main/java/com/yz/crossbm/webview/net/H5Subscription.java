/*
 * Starts the H5 network calls on the shared request interface. Each method builds the Observable,
 * runs the request on RxJava's io scheduler, delivers the result on the Android main thread and
 * subscribes the given ApiCallback. The returned Subscription is the caller's handle for
 * unsubscribing, which stops further callbacks.
 */
package com.yz.crossbm.webview.net;

import com.google.gson.JsonObject;
import com.yz.crossbm.network.ApiCallback;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.Map;

public class H5Subscription {

    public static Subscription h5PostSubscription(Map<String, Object> header, String suffix, JsonObject jsonObject, ApiCallback apiCallback){
        return H5NetWorkHelper.getRequestInterface()
                .h5RequestPost(header,suffix,jsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiCallback);
    }

    public static Subscription h5GetSubscription(Map<String, Object> header, String suffix, Map<String,  Object> map,ApiCallback apiCallback){
        return H5NetWorkHelper.getRequestInterface()
                .h5RequestGet(header,suffix,map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiCallback);
    }

    public static Subscription h5LogoutSubscription(ApiCallback apiCallback){
        return H5NetWorkHelper.getRequestInterface()
                .h5LogoutGet()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiCallback);
    }

}
