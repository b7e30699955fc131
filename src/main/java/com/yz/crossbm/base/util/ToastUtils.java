package com.yz.crossbm.base.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /** Shows the message; the code goes to the log with it. */
    public static void showToast(Context context, int code, String msg) {
        LoggerHelper.info("toast " + code + ": " + msg);
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
