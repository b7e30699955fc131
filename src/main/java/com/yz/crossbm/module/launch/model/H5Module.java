/*
 * Holds one web module entry read by Gson, with each field marked @Expose. Every getter turns an
 * absent field into "", so callers can compare strings without null checks.
 */
package com.yz.crossbm.module.launch.model;

import com.google.gson.annotations.Expose;

public class H5Module {

    @Expose
    private String model;
    @Expose
    private String addr;
    @Expose
    private String ver;
    @Expose
    private String prefix;
    /**
     * The force-update flag is kept as a string, not a boolean, and reads as "" when absent.
     */
    @Expose
    private String isforceupdate;

    public String getModel() {
        return model == null ? "" : model;
    }

    public String getAddr() {
        return addr == null ? "" : addr;
    }

    public String getVer() {
        return ver == null ? "" : ver;
    }

    public String getPrefix() {
        return prefix == null ? "" : prefix;
    }

    public String getIsforceupdate() {
        return isforceupdate == null ? "" : isforceupdate;
    }
}
