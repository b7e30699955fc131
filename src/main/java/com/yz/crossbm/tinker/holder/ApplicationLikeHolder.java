package com.yz.crossbm.tinker.holder;

import com.tencent.tinker.loader.app.ApplicationLike;

public class ApplicationLikeHolder {

    private static boolean initialized = false;

    private static ApplicationLike applicationLike;

    /** Wraps the Application that MyApplication hands to AppContextHolder, once it is there. */
    public static ApplicationLike getApplicationLike() {
        if (!initialized && AppContextHolder.application != null) {
            applicationLike = new ApplicationLike(AppContextHolder.application);
            initialized = true;
        }
        return applicationLike;
    }
}
