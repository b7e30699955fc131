package com.yz.crossbm.base.util;

import android.content.Context;
import android.media.SoundPool;
import android.text.TextUtils;
import android.widget.Toast;

import com.yz.crossbm.R;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Screen-size, key-tone and amount helpers of the cashier screens.
 */
public class DensityUtil {
    private static final int KEY_CLICK = 0;

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Loads the key tone; the map holds its sound id. */
    public static Map<Integer, Integer> loadSounds(SoundPool soundPool, Context context) {
        Map<Integer, Integer> ids = new HashMap<>();
        ids.put(KEY_CLICK, soundPool.load(context, R.raw.key_click, 1));
        return ids;
    }

    /** Plays the key tone for a key. */
    public static void playSound(Map<Integer, Integer> soundIds, SoundPool soundPool, String vkey) {
        Integer id = soundIds.get(KEY_CLICK);
        if (id != null && !TextUtils.isEmpty(vkey)) {
            soundPool.play(id, 1f, 1f, 0, 0, 1f);
        }
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The typed amount, or the sum of a "+"-separated expression, as a plain number with two
     * decimals; "" when it is empty or no number.
     */
    public static String parseAmount(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        BigDecimal sum = BigDecimal.ZERO;
        try {
            for (String term : text.trim().split("\\+")) {
                if (!term.isEmpty()) {
                    sum = sum.add(new BigDecimal(term));
                }
            }
        } catch (NumberFormatException e) {
            return "";
        }
        return sum.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public static String defaultIfEmpty(String s, String defaultValue) {
        return TextUtils.isEmpty(s) ? defaultValue : s;
    }

    /** An amount without trailing zeros: "0.00" gives "0", "12.50" gives "12.5". */
    public static String trimAmount(String amount) {
        try {
            BigDecimal value = new BigDecimal(amount.trim()).stripTrailingZeros();
            return value.signum() == 0 ? "0" : value.toPlainString();
        } catch (RuntimeException e) {
            return amount;
        }
    }

    /** A mobile number with its middle four digits hidden: 138****5678. */
    public static String formatMobile(String mobile) {
        if (mobile == null || mobile.length() < 11) {
            return nullToEmpty(mobile);
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }
}
