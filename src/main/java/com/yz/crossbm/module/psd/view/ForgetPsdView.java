/*
 * The view contract the forgot-password presenter receives, used to read the input and move the
 * flow on.
 */
package com.yz.crossbm.module.psd.view;

public interface ForgetPsdView extends PsdView {
    String getPhone();

    String getVerifyCode();

    void startCountdown();

    void openModifyPage(String token);
}
