/*
 * Defines the screen calls the launch logic relies on: reading device and app details, storing a
 * version answer, unpacking or patching the web module, and moving on to login, the main page, or
 * a retry or update dialog.
 */
package com.yz.crossbm.module.launch.view;

import com.yz.crossbm.base.activity.MessageView;
import com.yz.crossbm.module.launch.model.AppVersion;

/**
 * What LaunchPresenter asks of the launch screen.
 */
public interface LaunchView extends MessageView {

    void saveAppVersion(AppVersion appVersion, String autoLogin);

    /** Unpacks the offline web module bundled with the app. */
    void copyAssets();

    void downloadPatch(String patchUrl);

    void startLoginPage();

    void startMainPage();

    void closePage();

    void showRetryDialog(String message);

    /**
     * Receives the version together with its download address and a routeFlag string.
     */
    void showUpdateDialog(AppVersion appVersion, String downUrl, String routeFlag);

    String getVersionName();

    String getImei();

    String getMacAddress();

    String getLongitude();

    String getLatitude();

    String getSdkVersion();

    String getPhoneModel();

    String getGuid();

    String getApplicationId();

    String getBaseUrl();

    String getNetworkType();
}
