package com.obtevel.hellodaemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A keep-alive work service. Each start asks the subclass whether the work should stop (a) and
 * whether it already runs (d); otherwise it starts the work (b). c stops it, a(Intent) is told
 * when the service is killed. a_2 keeps it running: once created it is started and bound (started
 * again when the binding drops), and unless its work was stopped it is started again when destroyed.
 */
public abstract class AbsWorkService extends Service {

    /** Whether the work should stop; null leaves it as it is. */
    public abstract Boolean a(Intent intent, int flags, int startId);

    /** Starts the work. */
    public abstract void b(Intent intent, int flags, int startId);

    /** Stops the work. */
    public abstract void c(Intent intent, int flags, int startId);

    /** Whether the work is running; null counts as not running. */
    public abstract Boolean d(Intent intent, int flags, int startId);

    public abstract IBinder a(Intent intent, Void alwaysNull);

    /** The service is being destroyed. */
    public abstract void a(Intent intent);

    /** Set when the subclass asked the work to stop, so it is not started again. */
    private boolean stopped;

    @Override
    public void onCreate() {
        super.onCreate();
        a_2.a(getClass());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Boolean stop = a(intent, flags, startId);
        stopped = Boolean.TRUE.equals(stop);
        if (stopped) {
            c(intent, flags, startId);
            stopSelf();
            return START_STICKY;
        }
        if (!Boolean.TRUE.equals(d(intent, flags, startId))) {
            b(intent, flags, startId);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return a(intent, null);
    }

    @Override
    public void onDestroy() {
        Intent intent = new Intent(a_2.a != null ? a_2.a : this, getClass());
        a(intent);
        if (!stopped) {
            a_2.a(intent);
        }
        super.onDestroy();
    }
}
