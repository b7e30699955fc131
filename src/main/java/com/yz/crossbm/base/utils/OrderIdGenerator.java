package com.yz.crossbm.base.utils;

import android.content.Context;

import com.yz.crossbm.base.util.PreferenceUtils;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Makes the client's order ids: the time to the millisecond, the end of this device's guid and
 * four random digits.
 */
public class OrderIdGenerator {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String generate(Context context) {
        String guid = PreferenceUtils.getString(context, "STRING_GUID", "").replaceAll("\\W", "");
        String device = guid.length() > 4 ? guid.substring(guid.length() - 4) : String.format(Locale.US, "%4s", guid).replace(' ', '0');
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date()) + device
                + String.format(Locale.US, "%04d", RANDOM.nextInt(10000));
    }
}
