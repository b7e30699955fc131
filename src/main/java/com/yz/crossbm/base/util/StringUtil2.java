package com.yz.crossbm.base.util;

/**
 * Text helpers for server messages.
 */
public class StringUtil2 {

    /**
     * The message shown to the user: null becomes "", and surrounding blanks are dropped.
     */
    public static String cleanMessage(String msg) {
        return msg == null ? "" : msg.trim();
    }
}
