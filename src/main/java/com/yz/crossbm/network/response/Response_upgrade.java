/*
 * Holds an app version and a list of module entries. The getter is named getH5Modules, unlike
 * getH5Module in Response_DeviceLogin.
 */
package com.yz.crossbm.network.response;

import com.yz.crossbm.module.launch.model.AppVersion;
import com.yz.crossbm.module.launch.model.H5Module;

import java.util.List;

public class Response_upgrade {

    public AppVersion getAppVersion() {
        return appVersion;
    }

    public List<H5Module> getH5Modules() {
        return h5Modules;
    }

    AppVersion appVersion;
    List<H5Module> h5Modules;

}
