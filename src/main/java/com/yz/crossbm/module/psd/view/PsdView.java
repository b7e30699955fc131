/*
 * Callbacks shared by both password screens: go to the login screen, or finish after success.
 */
package com.yz.crossbm.module.psd.view;

import com.yz.crossbm.base.activity.MessageView;

public interface PsdView extends MessageView {
    void openLogin();

    void finishOnSuccess(String data);
}
