/* Stand-in for Tinker (no version of tinker-android-lib resolves from a registry). It applies no patch. */
package com.tencent.tinker.lib.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;

/**
 * Receives the result of a patch attempt (extra "result_extra") and hands it to onPatchResult.
 */
public class DefaultTinkerResultService extends Service {
    public static final String RESULT_EXTRA = "result_extra";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            onPatchResult((PatchResult) intent.getSerializableExtra(RESULT_EXTRA));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onPatchResult(PatchResult result) {
        if (result != null && result.isSuccess) {
            deleteRawPatchFile(new File(result.rawPatchFilePath));
        }
    }

    public void deleteRawPatchFile(File rawFile) {
        if (rawFile != null && rawFile.isFile()) {
            rawFile.delete();
        }
    }

    /** Whether the process must restart to load the patch: after every successful patch. */
    public boolean checkIfNeedKill(PatchResult result) {
        return result != null && result.isSuccess;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
