/*
 * Sends a picture from a web page to the app's server as a multipart form and reports the server's
 * reply through EventBus. uploadPictures starts a new thread for each call, so the blocking
 * network call stays off the caller's thread. upload builds the form fields and file part,
 * resolves the target against the stored server address, checks it against the server and sends it
 * with the shared OkHttp client.
 */
package com.yz.crossbm.photo.utils;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.smtt.sdk.WebView;
import com.yz.crossbm.base.MyApplication;
import com.yz.crossbm.base.event.EventBus;
import com.yz.crossbm.base.util.LoggerHelper;
import com.yz.crossbm.base.util.PreferenceUtils;
import com.yz.crossbm.network.RetrofitClient;
import com.yz.crossbm.webview.HostJsScope;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class TUtils {

    /**
     * Uploads a picture (a path or file:// URL) with the page's form fields to the address, which
     * may be relative to the server; the server's JSON answer is posted as
     * "event_uploadpicture_result", or "" when the upload fails.
     */
    public static void uploadPictures(WebView webView, final String url, final String file, final Object data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String answer = "";
                try {
                    answer = upload(url, file, data);
                } catch (IOException | RuntimeException e) {
                    LoggerHelper.error("uploadPictures: " + e);
                }
                // Posted from the worker thread, not the caller's.
                EventBus.getInstance().post("event_uploadpicture_result", answer);
            }
        }).start();
    }

    private static String upload(String url, String file, Object data) throws IOException {
        File picture = new File(file.startsWith("file://") ? Uri.parse(file).getPath() : file);
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Only a JSON object yields fields. Strings, numbers and booleans are sent as their text,
        // and nested objects or arrays as JSON. For example {"name":"a","tags":["x"]} gives name=a
        // and tags=["x"].
        JsonElement fields = new Gson().toJsonTree(data);
        if (fields != null && fields.isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : ((JsonObject) fields).entrySet()) {
                JsonElement value = field.getValue();
                body.addFormDataPart(field.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
        body.addFormDataPart("file", picture.getName(), RequestBody.create(MediaType.parse("image/*"), picture));
        HttpUrl base = HttpUrl.parse(PreferenceUtils.getString(MyApplication.application, "server_url", "https://app.example/"));
        // A relative url is resolved against the stored base: with a base ending in /api/, upload
        // gives .../api/upload and /upload replaces the whole path. An absolute url replaces the
        // base entirely. If the stored base can't be parsed, url must be absolute by itself.
        HttpUrl target = base == null ? HttpUrl.parse(url) : base.resolve(url);
        // Pictures go to the app's own server only.
        if (target == null || !HostJsScope.isServerAddress(MyApplication.application, target.toString())) {
            // Nothing is sent; the caller posts the empty answer.
            return "";
        }
        Request request = new Request.Builder().url(target).post(body.build()).build();
        // try-with-resources closes the response; a status outside 2xx gives an empty answer
        // instead of the body.
        try (Response response = RetrofitClient.getOkHttpClient().newCall(request).execute()) {
            return response.isSuccessful() ? response.body().string() : "";
        }
    }
}
