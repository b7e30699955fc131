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

public final class a_2 {

    static Context a;
    static Class<? extends AbsWorkService> b;
    static boolean c;

    static final Map<Class<? extends Service>, ServiceConnection> d = new HashMap<>();

    private static int e = 360000;

    public static void a(@NonNull Context context, @NonNull Class<? extends AbsWorkService> workService, @Nullable Integer intervalMillis) {
        a = context;
        b = workService;
        if (intervalMillis != null) {
            e = intervalMillis;
        }
        c = true;
    }

    /**
     * 启动并绑定服务，断开后重新启动并绑定
     */
    public static void a(@NonNull final Class<? extends Service> serviceClass) {
        if (!c) return;
        final Intent intent = new Intent(a, serviceClass);
        a(intent);
        if (d.get(serviceClass) == null) {
            a.bindService(intent, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    d.put(serviceClass, this);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    d.remove(serviceClass);
                    a(intent);
                    if (c) a.bindService(intent, this, Context.BIND_AUTO_CREATE);
                }
            }, Context.BIND_AUTO_CREATE);
        }
    }

    static void a(Intent intent) {
        if (!c) return;
        try {
            a.startService(intent);
        } catch (Exception ignored) {}
    }

    /**
     * 间隔最小为 3 分钟
     */
    static int a() {
        return Math.max(e, 3 * 60 * 1000);
    }

}
