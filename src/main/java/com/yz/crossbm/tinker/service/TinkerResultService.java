/*
 * Handles the outcome of a Tinker patch merge. It first stops the separate patch service process.
 * It then posts work to the main looper: on success it broadcasts the "com.yz.crossbm.killapp"
 * action, and on failure it raises a shared failure counter and posts an EventBus event. On
 * success it also deletes the raw patch file. When checkIfNeedKill asks for a restart, it ends the
 * app process either at once (LoadFlag enabled) or at the next screen-off through ScreenOffWaiter.
 */
package com.yz.crossbm.tinker.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.TinkerServiceInternals;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.loader.app.ApplicationLike;
import com.yz.crossbm.base.event.EventBus;
import com.yz.crossbm.tinker.holder.ApplicationLikeHolder;
import com.yz.crossbm.tinker.holder.LoadFlag;

import java.io.File;

public class TinkerResultService extends DefaultTinkerResultService {
    @Override
    public void onPatchResult(final PatchResult aResult) {
        // A null result ends handling after the error log, so no broadcast, counter update, file
        // deletion or restart happens.
        if (aResult == null) {
            TinkerLog.e("Tinker.TinkerResultService", "TinkerResultService received null result!!!!");
        } else {
            TinkerLog.i("Tinker.TinkerResultService", "TinkerResultService receive result: %s", aResult.toString());

            // Runs for both successful and failed results, before any main-thread work or restart
            // decision below.
            TinkerServiceInternals.killTinkerPatchServiceProcess(getApplicationContext());

            // Runs on the main looper rather than inline; this success/failure branch is
            // independent of the deletion and restart steps that follow it.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    if (aResult.isSuccess) {
                        Intent intent = new Intent("com.yz.crossbm.killapp");
                        sendBroadcast(intent);
                    } else {
                        ApplicationLike like = ApplicationLikeHolder.getApplicationLike();
                        if (like != null) {
                            SharedPreferences preferences = like.getApplication().getSharedPreferences("tinker_share_config", Context.MODE_MULTI_PROCESS);
                            // A missing counter reads as 0, so the first failure stores 1 and a
                            // stored 2 becomes 3; commit() writes synchronously, and
                            // MODE_MULTI_PROCESS is used because the same preferences file is
                            // opened by more than one process.
                            int failCount = preferences.getInt("composeFailCount", 0) + 1;
                            preferences.edit().putInt("composeFailCount", failCount).commit();
                        }
                        // Posted even when no ApplicationLike is held and the counter was
                        // therefore not updated.
                        EventBus.getInstance().post("event_check_patch_faile", "");
                    }
                }
            });

            if (aResult.isSuccess) {
                // Only successful merges remove the raw patch file; after a failure it is left
                // where it is.
                deleteRawPatchFile(new File(aResult.rawPatchFilePath));
                // When this returns false, only the log line below is written and the process
                // keeps running.
                if (checkIfNeedKill(aResult)) {
                    // With LoadFlag enabled the process ends straight away; otherwise the restart
                    // waits until the screen turns off.
                    if (LoadFlag.isEnabled()) {
                        TinkerLog.i("Tinker.TinkerResultService", "it is in background, just restart process");
                        killProcessNow();
                        return;
                    }

                    TinkerLog.i("Tinker.TinkerResultService", "tinker wait screen to restart process");
                    // The waiter is not stored anywhere: the registered receiver keeps the
                    // callback reachable until the screen-off broadcast arrives.
                    new ScreenOffWaiter(getApplicationContext(), new ScreenOffWaiter.ScreenOffCallback() {
                        public void onScreenOff() {
                            killProcessNow();
                        }
                    });
                } else {
                    TinkerLog.i("Tinker.TinkerResultService", "I have already install the newly patch version!");
                }
            }

        }
    }

    /**
     * Kills the process this service runs in, found by its own pid, so nothing after this call
     * executes.
     */
    private void killProcessNow() {
        TinkerLog.i("Tinker.TinkerResultService", "app is background now, i can kill quietly");
        Process.killProcess(Process.myPid());
    }

    /**
     * Constructing the waiter is all it takes to arm it: the constructor registers a SCREEN_OFF
     * receiver on the given context.
     */
    static class ScreenOffWaiter {
        ScreenOffWaiter(Context context, ScreenOffCallback callback) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.SCREEN_OFF");
            context.registerReceiver(new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    String action = "";
                    if (intent != null) {
                        action = intent.getAction();
                    }

                    TinkerLog.i("Tinker.TinkerResultService", "ScreenReceiver action [%s] ", action);
                    if ("android.intent.action.SCREEN_OFF".equals(action)) {
                        // Unregistering before calling back makes the callback fire at most once
                        // per waiter, even if more screen-off broadcasts follow.
                        context.unregisterReceiver(this);
                        if (callback != null) {
                            callback.onScreenOff();
                        }
                    }

                }
            }, filter);
        }

        interface ScreenOffCallback {
            void onScreenOff();
        }
    }
}
