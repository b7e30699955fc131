/* Stand-in for Fetch2 (com.tonyodev.fetch2, not served by a registry): downloads over OkHttp. */
package com.tonyodev.fetch2;

import android.content.Context;

import com.tonyodev.fetch2core.Downloader;

public class FetchConfiguration {
    final Context context;
    final int concurrentLimit;
    final Downloader downloader;

    private FetchConfiguration(Builder builder) {
        context = builder.context;
        concurrentLimit = builder.concurrentLimit;
        downloader = builder.downloader;
    }

    public static class Builder {
        private final Context context;
        private int concurrentLimit = 1;
        private Downloader downloader;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setDownloadConcurrentLimit(int limit) {
            concurrentLimit = Math.max(1, limit);
            return this;
        }

        public Builder setHttpDownloader(Downloader downloader) {
            this.downloader = downloader;
            return this;
        }

        public FetchConfiguration build() {
            // Throws when no downloader is set, unlike Fetch2, which falls back to its
            // HttpUrlConnectionDownloader.
            if (downloader == null) {
                throw new IllegalStateException("no downloader set");
            }
            return new FetchConfiguration(this);
        }
    }
}
