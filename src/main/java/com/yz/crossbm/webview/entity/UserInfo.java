package com.yz.crossbm.webview.entity;

/**
 * What a page learns of the signed-in user.
 */
public class UserInfo {
    private String sessionId;

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
