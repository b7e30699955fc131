/* Stand-in for Fetch2 (com.tonyodev.fetch2, not served by a registry): downloads over OkHttp. */
package com.tonyodev.fetch2;

public abstract class AbstractFetchListener implements FetchListener {
    @Override
    public void onQueued(Download download, boolean waitingOnNetwork) {
    }

    @Override
    public void onStarted(Download download) {
    }

    @Override
    public void onProgress(Download download, long etaInMilliseconds, long downloadedBytesPerSecond) {
    }

    @Override
    public void onCompleted(Download download) {
    }

    @Override
    public void onError(Download download, Error error, Throwable throwable) {
    }

    @Override
    public void onCancelled(Download download) {
    }
}
