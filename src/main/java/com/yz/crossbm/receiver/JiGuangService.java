/*
 * Broadcast receiver that branches on four push intent actions by comparing strings. Each branch
 * reads that action's extras from the intent bundle.
 */
package com.yz.crossbm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class JiGuangService extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // The constant string comes first in each equals, so a null action matches no branch
        // instead of throwing.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            bundle.getString("cn.jpush.android.REGISTRATION_ID");

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            bundle.getString("cn.jpush.android.MESSAGE");
            bundle.getString("cn.jpush.android.TITLE");

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            bundle.getString("cn.jpush.android.ALERT");
            // getInt returns 0 when the notification id extra is absent.
            bundle.getInt("cn.jpush.android.NOTIFICATION_ID");

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {

        }
    }
}
