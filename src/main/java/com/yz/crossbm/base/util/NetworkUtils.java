package com.yz.crossbm.base.util;

import android.content.Context;
import android.provider.Settings;

/**
 * Device and app information sent to the server.
 */
public class NetworkUtils {

    /**
     * The device's Android id, which stays the same across app restarts.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
