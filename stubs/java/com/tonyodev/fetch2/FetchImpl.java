/* Stand-in for Fetch2 (com.tonyodev.fetch2, not served by a registry): downloads over OkHttp. */
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;

import com.tonyodev.fetch2core.Downloader;
import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Pair;

class FetchImpl implements Fetch {
    private final FetchConfiguration configuration;
    private final ExecutorService executor;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<FetchListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Download> downloads = new CopyOnWriteArrayList<>();
    private volatile boolean closed;

    FetchImpl(FetchConfiguration configuration) {
        this.configuration = configuration;
        executor = Executors.newFixedThreadPool(configuration.concurrentLimit);
    }

    @Override
    public Fetch addListener(FetchListener listener) {
        listeners.add(listener);
        return this;
    }

    @Override
    public Fetch removeListener(FetchListener listener) {
        listeners.remove(listener);
        return this;
    }

    /**
     * The error callback func2 is never called, and the success callback follows queuing at once,
     * unlike Fetch2, which reports a rejected request through func2.
     */
    @Override
    public Fetch enqueue(final Request request, final Func<Request> func, Func<Error> func2) {
        start(request);
        if (func != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    func.call(request);
                }
            });
        }
        return this;
    }

    @Override
    public Fetch enqueue(List<Request> requests, final Func<List<Pair<Request, Error>>> func) {
        final List<Pair<Request, Error>> result = new ArrayList<>();
        for (Request request : requests) {
            start(request);
            result.add(new Pair<>(request, Error.NONE));
        }
        if (func != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    func.call(result);
                }
            });
        }
        return this;
    }

    /**
     * No listener hears of the deleted downloads, unlike Fetch2, which calls onDeleted for each.
     */
    @Override
    public Fetch deleteAll() {
        for (Download download : downloads) {
            download.error = Error.UNKNOWN;
            new File(download.getFile()).delete();
        }
        downloads.clear();
        return this;
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        closed = true;
        executor.shutdownNow();
    }

    /**
     * Each request starts at once, with no database, pause or resume, and with priority and
     * network type unread; listeners never get onQueued or onStarted, both of which Fetch2 sends.
     */
    private void start(Request request) {
        if (closed) {
            throw new IllegalStateException("Fetch is closed");
        }
        final Download download = new Download(request);
        downloads.add(download);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(download);
            }
        });
    }

    private void download(final Download download) {
        long started = System.currentTimeMillis();
        File file = new File(download.getFile());
        Downloader.Response response = null;
        try {
            response = configuration.downloader.execute(download.getUrl());
            if (response.code() == 404) {
                throw new DownloadError(Error.HTTP_NOT_FOUND);
            } else if (response.code() / 100 != 2) {
                throw new DownloadError(Error.REQUEST_NOT_SUCCESSFUL);
            }
            download.total = response.contentLength();
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new DownloadError(Error.FILE_NOT_CREATED);
            }
            int reported = -1;
            try (InputStream in = response.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    if (!downloads.contains(download)) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    download.downloaded += n;
                    int progress = download.getProgress();
                    // Progress is posted whenever the whole percentage changes, whereas Fetch2
                    // reports at a fixed interval, two seconds by default.
                    if (progress != reported) {
                        reported = progress;
                        long elapsed = Math.max(1, System.currentTimeMillis() - started);
                        final long speed = download.downloaded * 1000 / elapsed;
                        final long eta = download.total > 0 && speed > 0 ? (download.total - download.downloaded) * 1000 / speed : -1;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                for (FetchListener l : listeners) {
                                    l.onProgress(download, eta, speed);
                                }
                            }
                        });
                    }
                }
            }
            if (download.total < 0) {
                download.total = download.downloaded;
            }
            main.post(new Runnable() {
                @Override
                public void run() {
                    for (FetchListener l : listeners) {
                        l.onCompleted(download);
                    }
                }
            });
        } catch (final IOException | RuntimeException e) {
            download.error = e instanceof DownloadError ? ((DownloadError) e).error : Error.UNKNOWN;
            file.delete();
            main.post(new Runnable() {
                @Override
                public void run() {
                    for (FetchListener l : listeners) {
                        l.onError(download, download.error, e);
                    }
                }
            });
        } finally {
            downloads.remove(download);
            if (response != null) {
                response.close();
            }
        }
    }

    private static class DownloadError extends IOException {
        final Error error;

        DownloadError(Error error) {
            super(error.name());
            this.error = error;
        }
    }
}
