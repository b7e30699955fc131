/*
 * The fields have no setters, so only deserialization fills them; an absent success reads false
 * and absent strings read null.
 */
package com.taldarel.iot.http.response;

/**
 * The IoT platform's reply envelope.
 */
public class ResponseBase<T> {
    private String code;
    private String msg;
    private boolean success;
    private T resultObject;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public T getResultObject() {
        return resultObject;
    }
}
