/*
 * Untyped holder for a response's result object, exposed through a plain getter and setter.
 */
package com.yz.crossbm.webview.net;

public class H5Response {

    private Object resultObject;

    public Object getResultObject() {
        return resultObject;
    }

    public void setResultObject(Object resultObject) {
        this.resultObject = resultObject;
    }
}
