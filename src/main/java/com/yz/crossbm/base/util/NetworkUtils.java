/*
 * Gathers device and app facts from Android services: the Android id, this package's version code
 * and name, the Wi-Fi MAC address, the SDK level, the model and the active network's type. The
 * methods keep no state and query the system afresh on every call. The id, MAC and network lookups
 * fall back to an empty string when nothing is found. A missing own package becomes an
 * IllegalStateException.
 */
package com.yz.crossbm.base.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;

/**
 * Device and app information sent to the server.
 */
public class NetworkUtils {

    /**
     * The device's Android id, which stays the same across app restarts.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings.Secure.getString returns null when the setting is absent, so callers get ""
        // instead.
        return id == null ? "" : id;
    }

    /**
     * Looks up this app's own package with flags 0. The name comes from the same context, so
     * NameNotFoundException is rethrown unchecked rather than left to callers.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int getVersionCode(Context context) {
        return packageInfo(context).versionCode;
    }

    public static String getVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    /** The app's version for the web pages: versionCode and versionName. */
    public static Map<String, Object> getVersionInfo(Context context) {
        // A new HashMap is built on each call, with the version code boxed as an Integer and the
        // name kept as a String, which is why the values are typed Object.
        Map<String, Object> info = new HashMap<>();
        info.put("versionCode", getVersionCode(context));
        info.put("versionName", getVersionName(context));
        return info;
    }

    public static String getMacAddress(Context context) {
        // WifiManager is fetched through the application context, and a null manager, null
        // connection info or null MAC each give "".
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /** "WIFI", "MOBILE" and so on, or "" without a connection. */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Only a connected network reports its type name; a network that is still connecting, or
        // no network at all, gives "".
        return info != null && info.isConnected() ? info.getTypeName() : "";
    }
}
