package com.obtevel.hellodaemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A keep-alive work service. Each start asks the subclass whether the work should stop and
 * whether it already runs; otherwise it starts the work. DaemonEnv keeps it running: once created
 * it is started and bound (started again when the binding drops), and unless its work was stopped
 * it is started again when destroyed.
 */
public abstract class AbsWorkService extends Service {

    /** Whether the work should stop; null leaves it as it is. */
    public abstract Boolean shouldStopService(Intent intent, int flags, int startId);

    /** Starts the work. */
    public abstract void startWork(Intent intent, int flags, int startId);

    /** Stops the work. */
    public abstract void stopWork(Intent intent, int flags, int startId);

    /** Whether the work is running; null counts as not running. */
    public abstract Boolean isWorkRunning(Intent intent, int flags, int startId);

    public abstract IBinder onBind(Intent intent, Void alwaysNullForDaemon);

    /** The service is being destroyed. */
    public abstract void onServiceKilled(Intent intent);

    /** Set when the subclass asked the work to stop, so it is not started again. */
    private boolean stopped;

    @Override
    public void onCreate() {
        super.onCreate();
        DaemonEnv.startServiceMayBind(getClass());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Boolean stop = shouldStopService(intent, flags, startId);
        stopped = Boolean.TRUE.equals(stop);
        if (stopped) {
            stopWork(intent, flags, startId);
            stopSelf();
            return START_STICKY;
        }
        if (!Boolean.TRUE.equals(isWorkRunning(intent, flags, startId))) {
            startWork(intent, flags, startId);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return onBind(intent, null);
    }

    @Override
    public void onDestroy() {
        Intent intent = new Intent(DaemonEnv.sApp != null ? DaemonEnv.sApp : this, getClass());
        onServiceKilled(intent);
        if (!stopped) {
            DaemonEnv.startServiceSafely(intent);
        }
        super.onDestroy();
    }
}
