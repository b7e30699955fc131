/* Stand-in for Fetch2 (com.tonyodev.fetch2, not served by a registry): downloads over OkHttp. */
package com.tonyodev.fetch2;

public interface FetchListener {
    void onQueued(Download download, boolean waitingOnNetwork);

    void onStarted(Download download);

    void onProgress(Download download, long etaInMilliseconds, long downloadedBytesPerSecond);

    void onCompleted(Download download);

    void onError(Download download, Error error, Throwable throwable);

    void onCancelled(Download download);
}
