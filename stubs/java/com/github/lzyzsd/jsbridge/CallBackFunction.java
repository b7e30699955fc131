/*
 * Stand-in for JsBridge (com.github.lzyzsd.jsbridge) as ported onto the X5 WebView; no registry
 * serves that port. Pages and native code exchange messages over yy:// URLs and
 * WebViewJavascriptBridge._handleMessageFromNative, as the library does.
 */
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
