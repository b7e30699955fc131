/*
 * Performs one blocking HTTP GET for a GlideUrl and hands Glide the body as a stream. loadData
 * builds and runs the request and keeps the stream and response body in fields, so cleanup can
 * close them afterwards. getId supplies the URL's cache key for Glide's caching.
 */
package com.yz.crossbm.glide;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class OkHttpStreamFetcher implements DataFetcher<InputStream> {

    private final OkHttpClient client;
    private final GlideUrl url;
    private InputStream inputStream;

    private ResponseBody response;

    public OkHttpStreamFetcher(OkHttpClient client, GlideUrl url) {
        this.client = client;
        this.url = url;
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        return openStream(priority);
    }

    public InputStream openStream(Priority priority) throws Exception {
        Request.Builder requestBuilder = new Request.Builder().url(url.toStringUrl());

        // Headers come from the GlideUrl itself, so two GlideUrls with the same address can send
        // different headers.
        for (Map.Entry<String, String> headerEntry : url.getHeaders().entrySet()) {
            requestBuilder.addHeader(headerEntry.getKey(), headerEntry.getValue());
        }

        Request request = requestBuilder.build();
        Response response = client.newCall(request).execute();
        // The body is stored before the status check, so cleanup can still close it when a status
        // outside 200-299 throws below.
        this.response = response.body();
        if (!response.isSuccessful()) {
            throw new IOException("Request failed with code: " + response.code());
        }

        // OkHttp reports -1 when the server sends no length; the value is passed to the wrapper
        // unchanged.
        long contentLength = this.response.contentLength();
        inputStream = ContentLengthInputStream.obtain(this.response.byteStream(), contentLength);
        return inputStream;
    }

    @Override
    public void cleanup() {
        // Closes the stream first, then the body. A failure while closing the stream is swallowed
        // so that the body is still closed.
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        }
        if (response != null) {
            response.close();
        }
    }

    @Override
    public String getId() {
        return url.getCacheKey();
    }

    @Override
    public void cancel() {
    }
}
