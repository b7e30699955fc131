package com.yz.crossbm.webview.net;

import com.google.gson.JsonObject;
import com.yz.crossbm.base.entity.Response_Base;

import e.c.a_2;
import e.c.f_2;
import e.c.j;
import e.c.o;
import e.c.u;
import e.c.w;

import f.b_2;

import java.util.Map;

public interface H5RequestInterface {

    @f_2(a = "app/setting/logout.do")
    b_2<Response_Base> h5LogoutGet();

    @f_2
    b_2<Response_Base> h5RequestGet(@j Map<String, Object> header, @w String url, @u Map<String, Object> map);

    @o
    b_2<Response_Base> h5RequestPost(@j Map<String, Object> headers, @w String url, @a_2 JsonObject jsonObject);

}
