/*
 * Passes one camera auto-focus result on to a Handler. setHandler arms it with a target handler
 * and a message id. The next onAutoFocus sends the success flag with a delay and then disarms, so
 * later callbacks are only logged until setHandler is called again.
 */
package com.yz.crossbm.scan.focus;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class AutoFocusHandler implements Camera.AutoFocusCallback {

    private static final String TAG = AutoFocusHandler.class.getSimpleName();

    private Handler handler;
    private int messageId;

    void setHandler(Handler handler, int messageId) {
        this.handler = handler;
        this.messageId = messageId;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (handler != null) {
            // success is boxed into the message's obj field, where the receiving handler reads it.
            Message message = handler.obtainMessage(messageId, success);
            // Deliver the focus result after 1.5 s, then forget the handler.
            handler.sendMessageDelayed(message, 1500L);
            handler = null;
        } else {
            Log.d(TAG, "Got auto-focus callback, but no handler for it");
        }
    }

}
