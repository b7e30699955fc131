/* Stand-in for Tinker (no version of tinker-android-lib resolves from a registry). It applies no patch. */
package com.tencent.tinker.lib.tinker;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class TinkerInstaller {

    /**
     * Checks the patch file and hands the result to the app's result service (the service of the
     * manifest that extends DefaultTinkerResultService), as the engine does after patching. A
     * patch counts as applied when it is a zip archive; nothing is loaded from it.
     */
    public static void onReceiveUpgradePatch(Context context, String patchLocation) {
        long start = System.currentTimeMillis();
        PatchResult result = new PatchResult();
        result.rawPatchFilePath = patchLocation;
        result.isSuccess = isZip(new File(patchLocation));
        result.costTime = System.currentTimeMillis() - start;
        Class<?> service = resultService(context);
        if (service != null) {
            context.startService(new Intent(context, service).putExtra(DefaultTinkerResultService.RESULT_EXTRA, result));
        }
    }

    private static boolean isZip(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return in.read() == 'P' && in.read() == 'K';
        } catch (IOException e) {
            return false;
        }
    }

    private static Class<?> resultService(Context context) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        for (ServiceInfo s : info.services) {
            try {
                Class<?> cls = Class.forName(s.name);
                if (DefaultTinkerResultService.class.isAssignableFrom(cls)) {
                    return cls;
                }
            } catch (ClassNotFoundException ignored) {
            }
        }
        return null;
    }
}
