/*
 * OkHttp interceptor that stamps each request with the stored session id header and logs the
 * request and its response at debug level. The request log has the URL, connection, headers with
 * the session id masked, and the body for POST only. The response log has the URL, elapsed
 * milliseconds, protocol, headers, and the body text or just its content type. A text body can be
 * read only once, so after logging it is replaced by a new body holding the same string.
 */
package com.com.taldarel.rainbowbridge.network;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.yz.crossbm.base.util.LoggerHelper;
import com.yz.crossbm.base.util.PreferenceUtils;
import com.yz.crossbm.tinker.holder.AppContextHolder;

import okio.Buffer;

import java.io.IOException;

public class LogInterceptor implements Interceptor {
    private static boolean isText(MediaType mediaType) {
        return (mediaType.type() != null && mediaType.type().equals("text")) || (mediaType.subtype() != null && (mediaType.subtype().equals("json") || mediaType.subtype().equals("xml") || mediaType.subtype().equals("html") || mediaType.subtype().equals("webviewhtml")));
    }

    private static String bodyToString(Request request) {
        // Returned unchanged when writing the body throws IOException.
        String body = "did not work";
        try {
            Request copy = request.newBuilder().build();
            Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            body = buffer.readUtf8();
        } catch (IOException e) {
        }
        return body;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // With no stored session the header is still added, with an empty value.
        String sessionId = PreferenceUtils.getString(AppContextHolder.application, "sessionId", "");
        Request request = chain.request().newBuilder().addHeader("sessionId", sessionId).build();
        long startNanos = System.nanoTime();
        String method = request.method();
        String body = "";
        // Matches the method in any letter case, so "POST" and "post" both log the body.
        if (method.compareToIgnoreCase("post") == 0) {
            body = bodyToString(request);
        }
        // 日志中不输出 sessionId 的值
        String headers = request.headers().toString();
        // An empty id is not masked because replacing "" would insert "***" between every
        // character of the headers.
        if (sessionId != null && !sessionId.isEmpty()) {
            headers = headers.replace(sessionId, "***");
        }
        LoggerHelper.debug(" request\n" + String.format("url: %s on %s %nheaders:%n%s %nbody:%n%s", request.url(), chain.connection(), headers, body));
        Response response = chain.proceed(request);
        long endNanos = System.nanoTime();
        boolean textBody = true;
        // A response with no content type is treated as text and its body is read.
        if (response.body().contentType() != null && !isText(response.body().contentType())) {
            textBody = false;
        }
        if (textBody) {
            body = response.body().string();
        } else {
            body = "Respose Content-Type: " + response.body().contentType().toString();
        }
        // Elapsed time is nanoseconds divided by 1e6, so 12,345,678 ns logs as 12.3ms.
        LoggerHelper.debug(" response\n" + String.format("url: %s in %.1fms  protocol:%s %nheaders:%n%s %nbody:%n%s", response.request().url(), (endNanos - startNanos) / 1e6d, response.protocol().name(), response.headers(), body));
        // Non-text bodies were never read, so the original response can be passed on as is.
        if (!textBody) {
            return response;
        }
        // 响应体已被读取，需重新构建
        return response.newBuilder().body(ResponseBody.create(response.body().contentType(), body)).build();
    }
}
