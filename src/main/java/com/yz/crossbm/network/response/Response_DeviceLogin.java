/*
 * Holds the reply to a device login and exposes it only through getters: guid, session id,
 * auto-login value, module list, the nested user-login reply, machine type and app version.
 */
package com.yz.crossbm.network.response;

import com.yz.crossbm.module.launch.model.AppVersion;
import com.yz.crossbm.module.launch.model.H5Module;

import java.util.List;

public class Response_DeviceLogin {

    String guid;
    String sessionId;
    String autoLogin;
    List<H5Module> h5Module;
    Response_UserLogin user;
    /**
     * This is the only public field, so it can be written directly as well as read through
     * getMachineToolType.
     */
    public String machineToolType;
    AppVersion appVersion;

    public String getGuid() {
        return guid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getAutoLogin() {
        return autoLogin;
    }

    public Response_UserLogin getUser() {
        return user;
    }

    public String getMachineToolType() {
        return machineToolType;

    }

    public AppVersion getAppVersion() {
        return appVersion;
    }

    public List<H5Module> getH5Module() {
        return h5Module;
    }


}
