/*
 * Handles callbacks from the push SDK's GTIntentService. A transmitted payload is parsed as JSON
 * and passed to PushHelper.queueVoiceOrder with channel 3. A new client id is saved under
 * "getuiPushId" and then uploaded through PushHelper.uploadPushInfo, which reads that saved value
 * back. The other callbacks only log or do nothing.
 */
package com.yz.crossbm.receiver;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.yz.crossbm.base.util.LoggerHelper;
import com.yz.crossbm.base.util.PreferenceUtils;

import org.json.JSONObject;

public class DemoIntentService extends GTIntentService {

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.e("getui", "onReceiveServicePid：个推" + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] payload = msg.getPayload();
        // Decodes the bytes with the platform default charset, which is UTF-8 on Android.
        String data = new String(payload);
        LoggerHelper.errorWithTag("getui","onReceiveMessageData:个推: " + data);
        Long id = null;
        try {
            // If the payload is not JSON, or lacks "id" or "msg", this throws; the outer catch
            // only prints the error, so nothing is queued.
            JSONObject jObject = new JSONObject(data);
            id = jObject.getLong("id");
            String msgStr = jObject.getString("msg");
            String payStatus = "";
            String ChineseChars = "";
            // Each is read on its own, so one that is absent stays empty without losing the other.
            try {
                payStatus = jObject.optString("payStatus");
                ChineseChars = jObject.optString("ChineseChars");
            } catch (Exception e) {
                // optional fields, keep the defaults
            }
            // id + "" gives the id's decimal text, which PushHelper uses as the duplicate key.
            // payStatus is passed as the amount, so a value of "0" goes to the cancel list.
            PushHelper.queueVoiceOrder(context, id + "", msgStr, 3, payStatus, ChineseChars);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e("getui", "onReceiveClientId ：个推 " + clientid);
        // This must run before the upload, because uploadPushInfo reads "getuiPushId" back from
        // preferences.
        PreferenceUtils.putString(context, "getuiPushId", clientid);
        PushHelper.uploadPushInfo(context);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        msg.getContent();
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {

    }


}
