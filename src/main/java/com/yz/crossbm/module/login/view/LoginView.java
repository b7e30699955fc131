/*
 * Contract the login presenter uses to read input and device data from the screen and trigger
 * navigation.
 */
package com.yz.crossbm.module.login.view;

import com.yz.crossbm.base.activity.MessageView;

public interface LoginView extends MessageView {

    String getUsername();

    String getPassword();

    String getNetworkType();

    String getLongitude();

    String getLatitude();

    void navigateToMain();

    void finishLogin();

    void navigateToBindAccount();
}
