package com.yz.crossbm.base.utils;

import android.content.Context;
import android.content.Intent;

import com.yz.crossbm.module.login.view.LoginActivity;

/**
 * Sends the user to the login screen when the session has run out.
 */
public class LoginHelper {

    public static void startLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
