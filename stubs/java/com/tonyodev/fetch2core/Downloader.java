/* Stand-in for Fetch2 (com.tonyodev.fetch2, not served by a registry): downloads over OkHttp. */
package com.tonyodev.fetch2core;

import java.io.IOException;
import java.io.InputStream;

/** Opens the body of a URL; the length is -1 when unknown. */
public interface Downloader {
    Response execute(String url) throws IOException;

    interface Response {
        int code();

        long contentLength();

        InputStream byteStream();

        void close();
    }
}
