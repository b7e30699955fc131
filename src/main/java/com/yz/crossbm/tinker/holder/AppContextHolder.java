package com.yz.crossbm.tinker.holder;

import android.app.Application;
import android.content.Context;

public class AppContextHolder {

    public static Context appContext = null;
    public static Application application;

    public static void setApplication(Application app) {
        application = app;
    }
}
