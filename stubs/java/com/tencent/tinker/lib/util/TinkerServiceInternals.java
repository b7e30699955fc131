/* Stand-in for Tinker (no version of tinker-android-lib resolves from a registry). It applies no patch. */
package com.tencent.tinker.lib.util;

import android.content.Context;

public class TinkerServiceInternals {
    /** The patch work runs in the app's own process here, so there is no patch process to end. */
    public static void killTinkerPatchServiceProcess(Context context) {
    }
}
