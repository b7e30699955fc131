package com.yz.crossbm.base.activity;

/**
 * message view, show toast & loading dialog
 */
public interface MessageView {

    /**
     * show toast
     */
    void showToast(String message);

    /**
     * show toast dialog, dismissed automatically after 3 seconds
     */
    void showToastDialog(String message);

    /**
     * show loading
     */
    void showLoading(String message);

    /**
     * show loading that cannot be cancelled
     */
    void showLoadingNoCancelable(String message);

    /**
     * dismiss loading
     */
    void dismissLoading();

}
