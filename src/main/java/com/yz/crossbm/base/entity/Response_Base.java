/*
 * Generic holder in which every field has a getter and a setter; the success flag is read through
 * success().
 */
package com.yz.crossbm.base.entity;

/**
 * The server's reply envelope: a code, a message, a success flag and the result.
 */
public class Response_Base<T> {
    private String code;
    private String msg;
    private boolean success;
    /**
     * Typed by T; for example, Response_Base<String> carries a string result.
     */
    private T resultObject;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean success() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public T getResultObject() {
        return resultObject;
    }

    public void setResultObject(T resultObject) {
        this.resultObject = resultObject;
    }

    /**
     * Used for logging: the result appears through its own toString, and null fields print as
     * null.
     */
    @Override
    public String toString() {
        return "Response_Base{code='" + code + "', msg='" + msg + "', success=" + success
                + ", resultObject=" + resultObject + "}";
    }
}
