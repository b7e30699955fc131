package com.yz.crossbm.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.com.taldarel.rainbowbridge.command.Command;
import com.com.taldarel.rainbowbridge.command.CommandTools;
import com.com.taldarel.rainbowbridge.command.FileUtils;
import com.com.taldarel.rainbowbridge.network.NetWorkUtil;
import com.com.taldarel.rainbowbridge.network.Request_Heartbeat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qiniu.android.common.AutoZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.obtevel.hellodaemon.AbsWorkService;
import com.yz.crossbm.base.util.NetworkUtils;
import com.yz.crossbm.network.ApiCallback;
import com.yz.crossbm.base.entity.Response_Base;

import java.lang.reflect.Type;
import java.util.List;

public class AliveService extends AbsWorkService {
    UploadManager uploadManager;
    Handler heartbeatHandler = new Handler();
    ActivityManager activityManager = null;
    String lastTag = null;
    String pendingTag = null;

    @Override
    public void onCreate() {
        super.onCreate();
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        Configuration config = new Configuration.Builder()
                .zone(AutoZone.autoZone).build();
        if (uploadManager == null){
            uploadManager = new UploadManager(config);
        }
        if (heartbeatHandler != null) {
            heartbeatHandler.postDelayed(heartbeatRunnable, 10);
        }
    }

    // sends a heartbeat every 5 minutes and runs a log upload command if one is returned
    Runnable heartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            Request_Heartbeat requestHeartbeat = new Request_Heartbeat();
            requestHeartbeat.setDeviceId(NetworkUtils.getDeviceId(AliveService.this));
            requestHeartbeat.setHandle(0);
            NetWorkUtil.doHeartBeat(requestHeartbeat, new ApiCallback() {
                @Override
                public void onSuccess(Response_Base response) {
                    String suc = new Gson().toJson(response.getResultObject());
                    Type type = new TypeToken<List<Command>>() {
                    }.getType();
                    List<Command> commands = new Gson().fromJson(suc, type);
                    if (commands != null && commands.size() > 0) {
                        Command command = commands.get(0);
                        if (command.getType() == 31) {
                            CommandTools.upLoadLog(uploadManager, command, FileUtils.zipFolder());
                        }
                    }
                }

                @Override
                public void onFail(Response_Base response) {
                }

                @Override
                public void onNeedLogin(String errorMsg) {
                }
            });

            heartbeatHandler.postDelayed(heartbeatRunnable, 1000 * 60 * 5);
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public Boolean shouldStopService(Intent intent, int flags, int startId) {
        return false;
    }

    @Override
    public void startWork(Intent intent, int flags, int startId) {

    }

    @Override
    public void stopWork(Intent intent, int flags, int startId) {
        heartbeatHandler.removeCallbacks(heartbeatRunnable);
    }

    @Override
    public Boolean isWorkRunning(Intent intent, int flags, int startId) {
        return null;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent, Void alwaysNullForDaemon) {
        return null;
    }

    @Override
    public void onServiceKilled(Intent intent) {
        heartbeatHandler.removeCallbacks(heartbeatRunnable);
    }


}
