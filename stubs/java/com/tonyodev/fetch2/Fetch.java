/* Stand-in for Fetch2 (com.tonyodev.fetch2, not served by a registry): downloads over OkHttp. */
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.Func;

import java.util.List;

import kotlin.Pair;

/** Downloads files in the background; listeners hear of each download on the main thread. */
public interface Fetch {

    Fetch addListener(FetchListener listener);

    Fetch removeListener(FetchListener listener);

    Fetch enqueue(Request request, Func<Request> func, Func<Error> func2);

    Fetch enqueue(List<Request> requests, Func<List<Pair<Request, Error>>> func);

    /** Cancels every download and deletes its file. */
    Fetch deleteAll();

    boolean isClosed();

    void close();

    class Impl {
        public static Fetch getInstance(FetchConfiguration configuration) {
            return new FetchImpl(configuration);
        }
    }
}
