package com.yz.crossbm.base.util;

/**
 * Tells the customers' payment codes apart by their prefix and length.
 */
public class AppUtils {

    /** Alipay: 16 to 24 digits starting 25 to 30. */
    public static boolean isAliPayCode(String code) {
        return code != null && code.matches("(2[5-9]|30)\\d{14,22}");
    }

    /** WeChat Pay: 18 digits starting 10 to 15. */
    public static boolean isWeChatPayCode(String code) {
        return code != null && code.matches("1[0-5]\\d{16}");
    }

    /** UnionPay: 19 digits starting 62. */
    public static boolean isUnionPayCode(String code) {
        return code != null && code.matches("62\\d{17}");
    }
}
