/*
 * Stand-in for the Alipay SDK's payment (no registry serves it, and the service can't be had).
 * It answers unpaid, as a user who cancelled (resultStatus 6001), unless a test's own call set
 * an answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static Map<String, String> nextResult;

    public PayTask(Activity activity) {
    }

    /** The answer of the next payV2 call only; for tests. */
    public static void setNextResult(Map<String, String> result) {
        nextResult = result;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = nextResult;
        nextResult = null;
        if (result == null) {
            result = new HashMap<>();
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
            result.put("result", "");
        }
        return result;
    }
}
