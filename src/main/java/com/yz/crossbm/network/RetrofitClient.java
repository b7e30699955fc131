/*
 * Builds and caches the Retrofit plumbing behind ApiService. getApiObservable creates the service
 * once from getRetrofit, which wraps the shared OkHttpClient, the base URL stored in preferences,
 * one Gson converter and one RxJava adapter. Every request then passes through LoggingInterceptor,
 * which adds the session and route-code headers, logs the request and response with the session id
 * masked, and rebuilds any text response body it read.
 */
package com.yz.crossbm.network;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

import com.yz.crossbm.base.MyApplication;
import com.yz.crossbm.base.util.LoggerHelper;
import com.yz.crossbm.base.util.PreferenceUtils;
import com.yz.crossbm.tinker.holder.AppContextHolder;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * @Description: ---retrofit client ---
 */

public class RetrofitClient {

    private static final int DEFAULT_TIMEOUT = 10;

    /**
     * volatile so the double-checked locking in getOkHttpClient sees a fully built client from
     * other threads.
     */
    private static volatile OkHttpClient okHttpClient;
    /**
     * Built on the first getApiObservable call and then reused; it keeps the base URL read at that
     * moment.
     */
    private static ApiService apiObservable;

    /**
     * Created once in the static block and shared by every Retrofit that getRetrofit builds.
     */
    private static final Converter.Factory gsonConverterFactory;

    private static final CallAdapter.Factory rxJavaCallAdapterFactory;

    static {
        gsonConverterFactory = GsonConverterFactory.create();
        rxJavaCallAdapterFactory = RxJavaCallAdapterFactory.create();
    }

    //apiObservable
    public static ApiService getApiObservable() {
        if (apiObservable == null) {
            apiObservable = getRetrofit().create(ApiService.class);
        }
        return apiObservable;
    }

    public static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            synchronized (RetrofitClient.class) {
                if (okHttpClient == null) {
                    // 30000 ms is 30 seconds for each of connect, read and write.
                    okHttpClient = new OkHttpClient.Builder()
                            .connectTimeout(30000L, TimeUnit.MILLISECONDS)//设置超时时间
                            .readTimeout(30000L, TimeUnit.MILLISECONDS)
                            .writeTimeout(30000L, TimeUnit.MILLISECONDS)
                            .addInterceptor(new LoggingInterceptor())//日志拦截器
                            .build();


                }
            }
        }
        return okHttpClient;
    }

    public static Retrofit getRetrofit() {
        // A new Retrofit each call, with the base URL re-read from the "server_url" preference;
        // Retrofit rejects a base URL that does not end in "/".
        return new Retrofit.Builder()
                .client(getOkHttpClient())
                .baseUrl(PreferenceUtils.getString(MyApplication.application, "server_url", "https://app.example/"))
                .addConverterFactory(gsonConverterFactory)
                .addCallAdapterFactory(rxJavaCallAdapterFactory)
                .build();

    }

    private static class LoggingInterceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            //给请求加上会话和路由码请求头
            String sessionid = PreferenceUtils.getString(AppContextHolder.application, "sessionId", "");
            // Unset preferences give empty strings, so both headers are always sent, possibly
            // empty.
            String rc = PreferenceUtils.getString(AppContextHolder.application, "string_route_code", "");
            Request request = chain.request().newBuilder()
                    .addHeader("sessionId", sessionid)
                    .addHeader("rc", rc)
                    .build();

            // Timing starts before body logging, so the reported duration includes it along with
            // the network call.
            long t1 = System.nanoTime();
            String body_msg = "";
            // compareToIgnoreCase returning 0 means the method is POST in any letter case; only
            // then is the body read for the log.
            if (request.method().compareToIgnoreCase("post") == 0) {
                body_msg = bodyToString(request);
            }
            //会话标识不写入日志
            String headers = request.headers().toString();
            // Skipped when empty, since replace with an empty target inserts "***" before and
            // after every character.
            if (sessionid != null && !sessionid.isEmpty()) {
                headers = headers.replace(sessionid, "***");
            }
            LoggerHelper.debug(" request\n" + String.format("url: %s on %s %nheaders:%n%s %nbody:%n%s",
                    request.url(), chain.connection(), headers, body_msg));

            Response response = chain.proceed(request);
            long t2 = System.nanoTime();
            //这里是对response进行解析
            MediaType content_type = response.body().contentType();
            boolean need_deal = false;
            String str_body_rsp = "";
            // Only a text content type is read and logged; a body without one (a download) is left whole.
            if (content_type == null || !isText(content_type)) {
                str_body_rsp = "Respose Content-Type: " + content_type;
            } else {
                // string() consumes the body, so it cannot be read again from this response.
                str_body_rsp = response.body().string();
                need_deal = true;
            }
            // Nanoseconds to milliseconds, e.g. 12,500,000 ns prints as 12.5ms.
            LoggerHelper.debug(" response\n" + String.format("url: %s in %.1fms  protocol:%s %nheaders:%n%s %nbody:%n%s",
                    response.request().url(), (t2 - t1) / 1e6d, response.protocol().name(), response.headers(), str_body_rsp));
            //响应体已被读出，需用读出的内容重建响应体
            if (need_deal) {
                // ResponseBody.create gives the converter a fresh body with the same content type
                // and the text already read.
                return response.newBuilder().body(ResponseBody.create(response.body().contentType(), str_body_rsp)).build();
            }
            return response;

        }

    }

    /**
     * True when type() is "text", or when subtype() is json, xml, html or webviewhtml; each is checked for
     * null first.
     */
    private static boolean isText(MediaType mediaType) {
        if (mediaType.type() != null && mediaType.type().equals("text")) {
            return true;
        }
        if (mediaType.subtype() != null) {
            // E.g. application/json passes on its subtype, text/plain on its type, and image/png
            // fails both checks.
            if (mediaType.subtype().equals("json") || mediaType.subtype().equals("xml") || mediaType.subtype().equals("html")
                    || mediaType.subtype().equals("webviewhtml")) {
                return true;
            }
        }
        return false;
    }

    private static String bodyToString(final Request request) {
        try {
            final Request copy = request.newBuilder().build();
            // The body is written into an in-memory Buffer and decoded as UTF-8, without sending
            // anything.
            final Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (final IOException e) {
            // A body that fails to write is logged as this text instead of failing the request.
            return "did not work";
        }


    }
}
