/*
 * Screen side of the voice settings presenter: loading indicator control, status display and plain
 * messages.
 */
package com.yz.crossbm.module.settings.view;

import com.yz.crossbm.network.response.Response_VoiceStatus;

public interface VoiceSettingView {

    public void showVoiceStatus(Response_VoiceStatus data);

    public void showMessage(String message);

    public void showLoading2();

    public void hideLoading();
}
