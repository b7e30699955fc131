/*
 * Drives a BridgeWebView the way its page script would. The constructor finds the web view and the
 * shadow's WebViewClient, then reports the page as finished. post hands one message to the client
 * as two URL loads: the queue notice first, then the fetch-queue return carrying the encoded
 * message array. call then polls the last loaded URL for the native side's JavaScript reply that
 * carries its callback id. send and call share the ids counter, so each message gets its own id.
 */
package com.yz.crossbm.webview;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.yz.crossbm.Backend;
import com.yz.crossbm.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;

import static org.robolectric.Shadows.shadowOf;

/** Plays the page's side of the JS bridge on a screen's web view: calls a handler, reads its reply. */
final class BridgePage {
    final BridgeWebView bridge;
    private final WebView system;
    private final WebViewClient client;
    private int ids;

    BridgePage(Activity screen) {
        bridge = (BridgeWebView) screen.findViewById(R.id.webview);
        system = (WebView) bridge.getView();
        client = shadowOf(system).getWebViewClient();
        client.onPageFinished(system, bridge.getUrl());
    }

    String lastUrl() {
        return shadowOf(system).getLastLoadedUrl();
    }

    /** Sends a call that gets no reply. */
    void send(String handler, String data) throws Exception {
        // Ids are pre-incremented, so the first message is cb_1_test. The "_test" suffix keeps
        // cb_1_test from matching inside cb_11_test.
        post(handler, data, "cb_" + (++ids) + "_test");
        Backend.await(() -> true);
    }

    private void post(String handler, String data, String id) throws Exception {
        JSONObject message = new JSONObject().put("handlerName", handler).put("data", data).put("callbackId", id);
        client.shouldOverrideUrlLoading(system, "yy://__QUEUE_MESSAGE__/");
        client.shouldOverrideUrlLoading(system, "yy://return/_fetchQueue/"
                + URLEncoder.encode(new JSONArray().put(message).toString(), "UTF-8").replace("+", "%20"));
    }

    /** Sends the call as the page does; the reply's data, or null when none came within the wait. */
    String call(String handler, String data) throws Exception {
        String id = "cb_" + (++ids) + "_test";
        post(handler, data, id);
        final String[] reply = new String[1];
        Backend.await(() -> {
            String url = lastUrl();
            String prefix = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";
            if (url != null && url.startsWith(prefix) && url.contains(id)) {
                // Drops the prefix and the closing "');" (three characters), then undoes the
                // escaping of quotes and backslashes to get the message JSON. optString gives null
                // when there is no responseData.
                String json = url.substring(prefix.length(), url.length() - 3).replace("\\'", "'").replace("\\\\", "\\");
                reply[0] = new JSONObject(json).optString("responseData", null);
                return true;
            }
            return false;
        });
        return reply[0];
    }
}
