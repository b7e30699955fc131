/*
 * Lets Glide fetch GlideUrl models as InputStreams through an OkHttp client. Glide calls the
 * Factory's build to get a loader. The loader's getResourceFetcher passes to buildFetcher, which
 * wraps the client and URL in a new OkHttpStreamFetcher for each request and ignores width and
 * height. Every loader built by one Factory shares that Factory's client.
 */
package com.yz.crossbm.glide;

import android.content.Context;

import okhttp3.OkHttpClient;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

public class OkHttpModelLoader implements ModelLoader<GlideUrl, InputStream> {

    private final OkHttpClient client;

    @Override
    public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
        return buildFetcher(model, width, height);
    }

    public OkHttpModelLoader(OkHttpClient client) {
        this.client = client;
    }

    /**
     * A fresh fetcher per call, because each fetcher keeps its own stream and response body for
     * cleanup.
     */
    public DataFetcher<InputStream> buildFetcher(GlideUrl url, int width, int height) {
        return new OkHttpStreamFetcher(client, url);
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {

        private static volatile OkHttpClient sharedClient;
        private OkHttpClient client;

        /**
         * Lazily creates one default client, shared by every Factory made with the no-argument
         * constructor. The volatile field and the second null check inside the lock keep two
         * threads from each creating one.
         */
        private static OkHttpClient getSharedClient() {
            if (sharedClient == null) {
                synchronized (Factory.class) {
                    if (sharedClient == null) {
                        sharedClient = new OkHttpClient();
                    }
                }
            }
            return sharedClient;
        }

        public Factory() {
            this(getSharedClient());
        }

        public Factory(OkHttpClient client) {
            this.client = client;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new OkHttpModelLoader(client);
        }

        @Override
        public void teardown() {
        }
    }
}
