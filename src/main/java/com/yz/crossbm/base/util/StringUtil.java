package com.yz.crossbm.base.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Text helpers for server messages.
 */
public class StringUtil {

    /**
     * The message shown to the user: null becomes "", and surrounding blanks are dropped.
     */
    public static String cleanMessage(String msg) {
        return msg == null ? "" : msg.trim();
    }

    /** Shows a message for about the given number of seconds (a long toast from 3 s on). */
    public static void showMessage(Context context, String msg, int seconds) {
        Toast.makeText(context, cleanMessage(msg), seconds >= 3 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
