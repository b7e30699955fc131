/* Stand-in for the Aliyun push SDK (not served by a registry): the push channel of this device. */
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    void register(Context context, CommonCallback callback);

    String getDeviceId();
}
