package com.yz.crossbm.base.util;

public class StringCheckUtils {

    /** True when the text holds anything but letters and digits. */
    public static boolean isInvalid(String text) {
        return text == null || !text.matches("[A-Za-z0-9]*");
    }
}
