package com.yz.crossbm.tinker.holder;

import com.tencent.tinker.loader.app.ApplicationLike;

public class ApplicationLikeHolder {

    private static boolean initialized = false;

    private static ApplicationLike applicationLike;

    public static ApplicationLike getApplicationLike() {
        return applicationLike;
    }
}
