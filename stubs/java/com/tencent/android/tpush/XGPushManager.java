/*
 * Stand-in for Tencent XG push (no registry serves it; its push server can't be had). It only
 * keeps a device token for this install; no message arrives through it.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class XGPushManager {
    public static void registerPush(Context context) {
        SharedPreferences sp = context.getSharedPreferences("xg_stub", Context.MODE_PRIVATE);
        if (sp.getString("token", null) == null) {
            sp.edit().putString("token", UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }
}
