package com.yz.crossbm.network;

import c.ac;
import c.ae;
import c.af;
import c.v;
import c.x;
import c.z;

import com.yz.crossbm.base.MyApplication;
import com.yz.crossbm.base.util.LoggerHelper;
import com.yz.crossbm.base.util.PreferenceUtils;
import com.yz.crossbm.tinker.holder.AppContextHolder;

import e.l;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * @Description: ---retrofit client ---
 */

public class RetrofitClient {

    private static final int DEFAULT_TIMEOUT = 10;

    private static z okHttpClient;
    private static ApiService apiObservable;

    private static final e.d_2.a_2 gsonConverterFactory;

    private static final e.c_2.a_2 rxJavaCallAdapterFactory;

    static {
        // Created once and shared by every Retrofit instance that getRetrofit builds.
        gsonConverterFactory = e.b.a.a_2.a();
        rxJavaCallAdapterFactory = e.a.a.e_2.a();
    }

    //apiObservable
    public static ApiService getApiObservable() {
        // Cached after the first call, so the base URL read at that moment stays in effect here. A
        // later change to server_url only reaches callers of getRetrofit.
        if (apiObservable == null) {
            apiObservable = getRetrofit().a(ApiService.class);
        }
        return apiObservable;
    }

    public static z getOkHttpClient() {
        if (okHttpClient == null) {
            synchronized (RetrofitClient.class) {
                // The second check inside the lock stops a thread that waited on it from building
                // another client.
                if (okHttpClient == null) {
                    // All three timeouts are 30000 ms, i.e. 30 s.
                    okHttpClient = new z.a_2()
                            .a(30000L, TimeUnit.MILLISECONDS)//设置超时时间
                            .b(30000L, TimeUnit.MILLISECONDS)
                            .c(30000L, TimeUnit.MILLISECONDS)
                            .a(new LoggingInterceptor())//日志拦截器
                            .b();


                }
            }
        }
        return okHttpClient;
    }

    public static l getRetrofit() {
        // The server URL preference is read on every call, with a built-in default when it is
        // unset.
        return new l.a_2()
                .a(getOkHttpClient())
                .a(PreferenceUtils.getString(MyApplication.application, "server_url", "https://app.example/"))
                .a(gsonConverterFactory)
                .a(rxJavaCallAdapterFactory)
                .a();

    }

    private static class LoggingInterceptor implements v {
        @Override
        public ae intercept(v.a_2 chain) throws IOException {
            //给请求加上会话和路由码请求头
            String sessionid = PreferenceUtils.getString(AppContextHolder.application, "sessionId", "");
            String rc = PreferenceUtils.getString(AppContextHolder.application, "string_route_code", "");
            ac request = chain.a().f()
                    .b("sessionId", sessionid)
                    .b("rc", rc)
                    .b();

            // t1 is taken before the request is logged, so the logged time includes that logging.
            // (t2 - t1) / 1e6 turns nanoseconds into ms; for example, 12,500,000 ns prints as
            // 12.5ms.
            long t1 = System.nanoTime();
            String body_msg = "";
            // Only POST bodies are read for logging, and the method name is compared
            // case-insensitively.
            if (request.b().compareToIgnoreCase("post") == 0) {
                body_msg = bodyToString(request);
            }
            //会话标识不写入日志
            String headers = request.c().toString();
            if (sessionid != null && !sessionid.isEmpty()) {
                headers = headers.replace(sessionid, "***");
            }
            LoggerHelper.debug(" request\n" + String.format("url: %s on %s %nheaders:%n%s %nbody:%n%s",
                    request.a(), chain.b(), headers, body_msg));

            ac newRequest = request;
            ae response = chain.a(newRequest);
            long t2 = System.nanoTime();
            //这里是对response进行解析
            x content_type = response.h().a();
            boolean need_deal = false;
            String str_body_rsp = "";
            // A missing content type counts as text, so that body is read and logged too.
            if (content_type != null && !isText(content_type)) {
                str_body_rsp = "Respose Content-Type: " + content_type.toString();
            } else {
                str_body_rsp = response.h().g();
                need_deal = true;
            }
            LoggerHelper.debug(" response\n" + String.format("url: %s in %.1fms  protocol:%s %nheaders:%n%s %nbody:%n%s",
                    response.a().a(), (t2 - t1) / 1e6d, response.b().name(), response.g(), str_body_rsp));
            //响应体已被读出，需用读出的内容重建响应体
            if (need_deal) {
                return response.i().a(af.a(response.h().a(), str_body_rsp)).a();
            }
            return response;

        }

    }

    /**
     * True when a() is "text", or when b() is json, xml, html or webviewhtml; each is checked for
     * null first.
     */
    private static boolean isText(x mediaType) {
        if (mediaType.a() != null && mediaType.a().equals("text")) {
            return true;
        }
        if (mediaType.b() != null) {
            if (mediaType.b().equals("json") || mediaType.b().equals("xml") || mediaType.b().equals("html")
                    || mediaType.b().equals("webviewhtml")) {
                return true;
            }
        }
        return false;
    }

    private static String bodyToString(final ac request) {
        try {
            final ac copy = request.f().b();
            final d.c_2 buffer = new d.c_2();
            copy.d().a(buffer);
            return buffer.p();
        } catch (final IOException e) {
            return "did not work";
        }


    }
}
