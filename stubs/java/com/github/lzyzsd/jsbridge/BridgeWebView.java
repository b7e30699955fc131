/*
 * Stand-in for JsBridge (com.github.lzyzsd.jsbridge) as ported onto the X5 WebView; no registry
 * serves that port. Pages and native code exchange messages over yy:// URLs and
 * WebViewJavascriptBridge._handleMessageFromNative, as the library does.
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A WebView whose page calls named native handlers, and which calls handlers of the page. */
public class BridgeWebView extends WebView {
    static final String YY_SCHEMA = "yy://";
    static final String YY_RETURN_DATA = YY_SCHEMA + "return/";
    static final String YY_FETCH_QUEUE = YY_RETURN_DATA + "_fetchQueue/";
    static final String JS_FETCH_QUEUE = "javascript:WebViewJavascriptBridge._fetchQueue();";
    static final String JS_HANDLE_MESSAGE = "javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');";
    static final String BRIDGE_SCRIPT = "WebViewJavascriptBridge.js";

    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private BridgeHandler defaultHandler = new DefaultHandler();
    private List<JSONObject> startupMessages = new ArrayList<>();
    private long uniqueId;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /** Calls a handler of the page; its answer goes to responseCallback. */
    public void callHandler(String handlerName, String data, CallBackFunction responseCallback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (responseCallback != null) {
                String callbackId = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
                responseCallbacks.put(callbackId, responseCallback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        queueMessage(message);
    }

    public void send(String data) {
        send(data, null);
    }

    public void send(String data, CallBackFunction responseCallback) {
        callHandler(null, data, responseCallback);
    }

    private void queueMessage(JSONObject message) {
        if (startupMessages != null) {
            startupMessages.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    void dispatchStartupMessages() {
        if (startupMessages != null) {
            List<JSONObject> pending = startupMessages;
            startupMessages = null;
            for (JSONObject message : pending) {
                dispatchMessage(message);
            }
        }
    }

    private void dispatchMessage(JSONObject message) {
        String json = message.toString().replace("\\", "\\\\").replace("'", "\\'")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
        final String js = String.format(JS_HANDLE_MESSAGE, json);
        // Off the main thread, the script is posted to the view's queue and still runs. The
        // library's dispatchMessage loads it only when already on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            loadUrl(js);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    loadUrl(js);
                }
            });
        }
    }

    /** The page has queued messages: ask it for them. */
    void flushMessageQueue() {
        responseCallbacks.put("_fetchQueue", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                handleMessages(data);
            }
        });
        loadUrl(JS_FETCH_QUEUE);
    }

    /** A yy://return/NAME/DATA URL: hands DATA to the callback kept under NAME. */
    void handlerReturnData(String url) {
        String rest = url.substring(YY_RETURN_DATA.length());
        int slash = rest.indexOf('/');
        String name = slash < 0 ? rest : rest.substring(0, slash);
        String data = slash < 0 ? null : rest.substring(slash + 1);
        CallBackFunction callback = responseCallbacks.remove(name);
        if (callback != null) {
            callback.onCallBack(data);
        }
    }

    private void handleMessages(String data) {
        JSONArray messages;
        try {
            messages = new JSONArray(data == null || data.isEmpty() ? "[]" : data);
        } catch (JSONException e) {
            return;
        }
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.optJSONObject(i);
            if (message == null) {
                continue;
            }
            String responseId = message.optString("responseId", null);
            if (responseId != null) {
                CallBackFunction callback = responseCallbacks.remove(responseId);
                if (callback != null) {
                    callback.onCallBack(message.optString("responseData", null));
                }
                continue;
            }
            final String callbackId = message.optString("callbackId", null);
            CallBackFunction reply = callbackId == null ? new CallBackFunction() {
                @Override
                public void onCallBack(String responseData) {
                }
            } : new CallBackFunction() {
                @Override
                public void onCallBack(String responseData) {
                    JSONObject response = new JSONObject();
                    try {
                        response.put("responseId", callbackId);
                        response.put("responseData", responseData);
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    queueMessage(response);
                }
            };
            String handlerName = message.optString("handlerName", null);
            // A name with no registered handler falls back to defaultHandler here. The library
            // uses the default only when the name is empty, and otherwise drops the message.
            BridgeHandler handler = handlerName == null ? null : messageHandlers.get(handlerName);
            (handler != null ? handler : defaultHandler).handler(message.optString("data", null), reply);
        }
    }

    /** Loads the bridge script of the app's assets into the page. */
    void loadBridgeScript() {
        try (InputStream in = getContext().getAssets().open(BRIDGE_SCRIPT)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            loadUrl("javascript:" + out.toString("UTF-8"));
        } catch (IOException ignored) {
        }
    }
}
