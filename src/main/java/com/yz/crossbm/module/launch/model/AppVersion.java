/*
 * Holds the version data from the device-login reply as plain strings, with one getter and one
 * setter per field and no checks or conversions, so flags such as forceUpdate are compared as
 * text. The launch presenter branches on the address fields: a non-empty address offers a full
 * update; otherwise a non-empty hotfixAddress leads to a patch download, and hotfixErrorAddress
 * becomes the update target once patch failures reach their limit.
 */
package com.yz.crossbm.module.launch.model;

import java.io.Serializable;

public class AppVersion implements Serializable {

    String version;
    /**
     * A text flag, not a boolean; the launch presenter sets it to "true" when either Tinker
     * failure counter has reached 3.
     */
    String forceUpdate;
    /**
     * Non-empty means a full app update is offered; when it is empty the hotfix fields are checked
     * instead.
     */
    String address;
    String description;
    String appSize;
    String hotfixVersion;
    String hotfixAddress;
    String hotfixSize;
    /**
     * Used as the update address after a patch has failed too often; if it is empty the user
     * simply enters the app.
     */
    String hotfixErrorAddress;
    String appHashcode;
    String hotfixHashcode;
    String hotfixErrorHashcode;

    public String getVersion() {
        return version;
    }

    public String getForceUpdate() {
        return forceUpdate;
    }

    public String getAppSize() {
        return appSize;
    }

    public String getDescription() {
        return description;
    }

    public String getAddress() {
        return address;
    }

    public String getHotfixVersion() {
        return hotfixVersion;
    }

    public String getHotfixSize() {
        return hotfixSize;
    }

    public String getHotfixAddress() {
        return hotfixAddress;
    }

    public String getHotfixErrorAddress() {
        return hotfixErrorAddress;
    }

    public String getAppHashcode() {
        return appHashcode;
    }

    public String getHotfixHashcode() {
        return hotfixHashcode;
    }

    public String getHotfixErrorHashcode() {
        return hotfixErrorHashcode;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setForceUpdate(String forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setHotfixVersion(String hotfixVersion) {
        this.hotfixVersion = hotfixVersion;
    }

    public void setHotfixSize(String hotfixSize) {
        this.hotfixSize = hotfixSize;
    }

    public void setHotfixAddress(String hotfixAddress) {
        this.hotfixAddress = hotfixAddress;
    }

    public void setHotfixErrorAddress(String hotfixErrorAddress) {
        this.hotfixErrorAddress = hotfixErrorAddress;
    }

    public void setAppHashcode(String appHashcode) {
        this.appHashcode = appHashcode;
    }

    public void setHotfixHashcode(String hotfixHashcode) {
        this.hotfixHashcode = hotfixHashcode;
    }

    public void setHotfixErrorHashcode(String hotfixErrorHashcode) {
        this.hotfixErrorHashcode = hotfixErrorHashcode;
    }
}
