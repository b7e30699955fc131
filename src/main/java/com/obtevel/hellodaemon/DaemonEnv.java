/*
 * Holds the keep-alive settings shared by the work services and restarts those services.
 * initialize stores the application context, the work-service class and an optional wake-up
 * interval; until it has run, every start or bind request is dropped. startServiceMayBind starts a
 * service and binds it once, binding again whenever the binding drops.
 */
package com.obtevel.hellodaemon;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public final class DaemonEnv {

    static Context sApp;
    static Class<? extends AbsWorkService> sServiceClass;
    static boolean sInitialized;

    /**
     * Holds a service's connection only while it is bound: onServiceConnected adds it and
     * onServiceDisconnected removes it.
     */
    static final Map<Class<? extends Service>, ServiceConnection> BIND_STATE_MAP = new HashMap<>();

    private static int sDefaultWakeUpInterval = 360000;

    public static void initialize(@NonNull Context context, @NonNull Class<? extends AbsWorkService> workService, @Nullable Integer intervalMillis) {
        sApp = context;
        sServiceClass = workService;
        // A null interval keeps the 360000 ms default.
        if (intervalMillis != null) {
            sDefaultWakeUpInterval = intervalMillis;
        }
        sInitialized = true;
    }

    /**
     * 启动并绑定服务，断开后重新启动并绑定
     */
    public static void startServiceMayBind(@NonNull final Class<? extends Service> serviceClass) {
        if (!sInitialized) return;
        final Intent intent = new Intent(sApp, serviceClass);
        startServiceSafely(intent);
        if (BIND_STATE_MAP.get(serviceClass) == null) {
            sApp.bindService(intent, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    BIND_STATE_MAP.put(serviceClass, this);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    BIND_STATE_MAP.remove(serviceClass);
                    // Starts the service again before rebinding with the same connection object.
                    startServiceSafely(intent);
                    if (sInitialized) sApp.bindService(intent, this, Context.BIND_AUTO_CREATE);
                }
            }, Context.BIND_AUTO_CREATE);
        }
    }

    static void startServiceSafely(Intent intent) {
        if (!sInitialized) return;
        try {
            // Any exception from startService is dropped, so onDestroy and the disconnect callback
            // never fail here.
            sApp.startService(intent);
        } catch (Exception ignored) {}
    }

    /**
     * 间隔最小为 3 分钟
     */
    static int getWakeUpInterval() {
        // With the default 360000 the result stays 360000; an interval of 60000 becomes 180000.
        return Math.max(sDefaultWakeUpInterval, 3 * 60 * 1000);
    }

}
