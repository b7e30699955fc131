package com.yz.crossbm.webview;

import com.google.gson.Gson;

/**
 * The reply envelope a page gets from a bridge call: {cmd, code, msg, success, resultObject}.
 */
public class H5PostCallBack {
    private String cmd;
    private String code;
    private String msg;
    private boolean success;
    private Object resultObject;

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setResultObject(Object resultObject) {
        this.resultObject = resultObject;
    }

    public String toJSON() {
        return new Gson().toJson(this);
    }
}
