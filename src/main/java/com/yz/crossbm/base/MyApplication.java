/*
 * Prepares process-wide services before any screen runs. attachBaseContext installs MultiDex and
 * publishes the static context. onCreate then sets up crash handling, two push channels (Alibaba
 * Cloud Push and JPush) and a keep-alive service with logging. When phone-state permission is
 * granted it also reads the device ID and starts the Tencent X5 WebView core. Both push channels
 * follow one pattern: the current registration ID is compared with the copy in preferences and, on
 * change, is stored and sent through PushHelper.uploadPushInfo.
 */
package com.yz.crossbm.base;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.com.taldarel.rainbowbridge.exception.CrashHandler;
import com.tencent.smtt.sdk.QbSdk;
import com.obtevel.hellodaemon.DaemonEnv;
import com.yz.crossbm.base.util.LoggerHelper;
import com.yz.crossbm.base.util.PreferenceUtils;
import com.yz.crossbm.receiver.PushHelper;
import com.yz.crossbm.service.AliveService;
import com.yz.crossbm.tinker.holder.AppContextHolder;

public class MyApplication extends Application {

    /**
     * Set in attachBaseContext, so it is available even to code that runs before onCreate.
     */
    public static Context application;
    private static final String TAG = "lr";
    /**
     * Empty until onCreate reads the device ID, and it stays empty if READ_PHONE_STATE is not
     * granted.
     */
    public static String imei = "";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // load during the rest of startup.
        MultiDex.install(this);
        application = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.setApplication(this);
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);
        // Registration with Alibaba Cloud Push finishes asynchronously, and its result is handled
        // in the callback inside initCloudChannel.
        initCloudChannel(this);
        JPushInterface.setDebugMode(true);     // 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);   // 初始化 JPush

        String push = PreferenceUtils.getString(this, "jigPushId", "");
        String deviceId = JPushInterface.getRegistrationID(this);
        // Uploads only when the ID changed: a stored "abc" and a current "xyz" writes "xyz" and
        // uploads, while equal values skip the upload.
        if (!push.equals(deviceId)) {
            PreferenceUtils.putString(this, "jigPushId", deviceId);
            PushHelper.uploadPushInfo(this);
        }

        DaemonEnv.initialize(this, AliveService.class, 10000);
        startService(new Intent(this, AliveService.class));

        LoggerHelper.initLogger();

        TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The device ID read and the X5 WebView setup both sit inside this check, so without the
        // permission neither runs.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            imei = telManager.getDeviceId();

            //初始化腾讯的 X5 WebView SDK
            QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
                @Override
                public void onViewInitFinished(boolean isX5Core) {
                    // x5内核初始化完成的回调
                    LoggerHelper.debug(" onViewInitFinished is " + isX5Core);
                }

                @Override
                public void onCoreInitFinished() {
                }
            };
            //x5内核初始化接口
            QbSdk.initX5Environment(getApplicationContext(), cb);
        }
    }

    /**
     * 初始化云推送通道
     */
    private void initCloudChannel(Context applicationContext) {
        PushServiceFactory.init(applicationContext);
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                // The device ID is read only after registration reports success, then compared
                // with the stored alipushId in the same way as the JPush ID in onCreate.
                String deviceId = pushService.getDeviceId();
				/*保存token*/
                String push = PreferenceUtils.getString(applicationContext, "alipushId", "");
                if (!push.equals(deviceId)) {
                    PreferenceUtils.putString(applicationContext, "alipushId", deviceId);
                    PushHelper.uploadPushInfo(applicationContext);
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                // A failure is only logged with a timestamp, and nothing here retries the
                // registration.
                LoggerHelper.debug((System.currentTimeMillis()) + " 注册阿里云推送失败，错误码：" + errorCode + ",错误提示：" + errorMessage);
            }
        });
    }

}
