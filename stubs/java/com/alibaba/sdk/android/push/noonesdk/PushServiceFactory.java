/*
 * Stand-in for the Aliyun push SDK (not served by a registry; its server can't be had). register
 * gives the device an id, kept across starts, and answers onSuccess on the main thread.
 */
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

public class PushServiceFactory {
    private static CloudPushService service;

    public static void init(final Context context) {
        service = new CloudPushService() {
            private String deviceId;

            @Override
            public void register(Context ctx, final CommonCallback callback) {
                SharedPreferences sp = context.getSharedPreferences("alipush_stub", Context.MODE_PRIVATE);
                deviceId = sp.getString("deviceId", null);
                if (deviceId == null) {
                    deviceId = UUID.randomUUID().toString().replace("-", "");
                    sp.edit().putString("deviceId", deviceId).commit();
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess("success");
                    }
                });
            }

            @Override
            public String getDeviceId() {
                return deviceId;
            }
        };
    }

    public static CloudPushService getCloudPushService() {
        return service;
    }
}
