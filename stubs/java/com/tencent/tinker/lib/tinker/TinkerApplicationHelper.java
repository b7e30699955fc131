/* Stand-in for Tinker (no version of tinker-android-lib resolves from a registry). It applies no patch. */
package com.tencent.tinker.lib.tinker;

import com.tencent.tinker.loader.app.ApplicationLike;

public class TinkerApplicationHelper {
    /** The version of the loaded patch; none is ever loaded, so "". */
    public static String getCurrentVersion(ApplicationLike applicationLike) {
        return "";
    }
}
