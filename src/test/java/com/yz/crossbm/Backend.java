package com.yz.crossbm;

import android.content.Context;
import android.os.Looper;

import com.yz.crossbm.base.util.PreferenceUtils;

import java.util.concurrent.Callable;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** Points the app at the stand-in server and waits for its background work. */
public final class Backend {

    public static StandInServer server(Context context) throws Exception {
        StandInServer server = StandInServer.shared();
        PreferenceUtils.putString(context, "server_url", server.url());
        PreferenceUtils.putString(context, "bridge_url", server.url());
        forgetFileProviderRoots();
        forgetCachedApi(com.yz.crossbm.network.RetrofitClient.class);
        forgetCachedApi(com.com.taldarel.rainbowbridge.network.Bridge_RetrofitUtils.class);
        return server;
    }

    /** The API clients keep the base URL of their first call, which an earlier test may have made. */
    private static void forgetCachedApi(Class<?> client) throws Exception {
        java.lang.reflect.Field api = client.getDeclaredField("apiObservable");
        api.setAccessible(true);
        api.set(null, null);
    }

    /** A new account on the server, signed in on this device as the login would leave it; its phone. */
    public static String signIn(Context context, StandInServer server, String name) {
        String phone = String.format("13%09d", new java.util.Random().nextInt(1000000000));
        server.addAccount(phone, "pass01", name);
        PreferenceUtils.putString(context, "sessionId", server.sessionFor(phone));
        return phone;
    }

    /**
     * FileProvider keeps the folders of the first application it saw; each test has new ones.
     */
    private static void forgetFileProviderRoots() throws Exception {
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** Runs the main looper until the condition holds; false after 10 s. */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
