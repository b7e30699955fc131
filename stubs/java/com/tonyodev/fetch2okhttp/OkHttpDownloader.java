/* Stand-in for Fetch2 (com.tonyodev.fetch2, not served by a registry): downloads over OkHttp. */
package com.tonyodev.fetch2okhttp;

import com.tonyodev.fetch2core.Downloader;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpDownloader implements Downloader {
    private final OkHttpClient client;

    public OkHttpDownloader(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public Response execute(String url) throws IOException {
        // Sends a bare GET without headers or Range, unlike Fetch2's OkHttpDownloader, which can
        // resume partial files.
        final okhttp3.Response response = client.newCall(new Request.Builder().url(url).build()).execute();
        return new Response() {
            @Override
            public int code() {
                return response.code();
            }

            @Override
            public long contentLength() {
                return response.body().contentLength();
            }

            @Override
            public InputStream byteStream() {
                return response.body().byteStream();
            }

            @Override
            public void close() {
                response.close();
            }
        };
    }
}
