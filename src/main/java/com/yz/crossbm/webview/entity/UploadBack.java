/*
 * Generic holder that carries one result object of type T through a getter and a setter.
 */
package com.yz.crossbm.webview.entity;

public class UploadBack<T> {
    protected T resultObject;

    public T getResultObject() {
        return resultObject;
    }

    public void setResultObject(T resultObject) {
        this.resultObject = resultObject;
    }
}
