package com.yz.crossbm.module.bind.view;

import com.yz.crossbm.base.activity.MessageView;

/**
 * What BindAccountPresenter asks of the account-binding screen.
 */
public interface BindAccountView extends MessageView {

    String getPhone();

    String getVerifyCode();

    void startCountdown();

    void disableVerifyButton();

    void enableVerifyButton();

    /** Opens the web home page once the account is bound. */
    void navigateToH5Home();

    void finishBinding();
}
