package com.yz.crossbm.webview.net;

import com.google.gson.JsonObject;
import com.yz.crossbm.network.ApiCallback;

import f.h.d_2;
import f.i_2;

import java.util.Map;

public class H5Subscription {

    public static i_2 h5PostSubscription(Map<String, Object> header, String suffix, JsonObject jsonObject, ApiCallback apiCallback){
        return H5NetWorkHelper.getRequestInterface()
                .h5RequestPost(header,suffix,jsonObject)
                .b( d_2.b())
                .a(f.a.b.a_2.a())
                .b(apiCallback);
    }

    public static i_2 h5GetSubscription(Map<String, Object> header, String suffix, Map<String,  Object> map,ApiCallback apiCallback){
        return H5NetWorkHelper.getRequestInterface()
                .h5RequestGet(header,suffix,map)
                .b( d_2.b())
                .a(f.a.b.a_2.a())
                .b(apiCallback);
    }

    public static i_2 h5LogoutSubscription(ApiCallback apiCallback){
        return H5NetWorkHelper.getRequestInterface()
                .h5LogoutGet()
                .b( d_2.b())
                .a(f.a.b.a_2.a())
                .b(apiCallback);
    }

}
