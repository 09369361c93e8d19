// Stand-in for Alipay's PayTask (com.alipay.sdk:alipaysdk-android is served, but it pays through
// Alipay's app or its web pages, which can't be reached here): no payment can happen, so every pay
// call answers at once as cancelled by the user (resultStatus "6001"), never as paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final String CANCELLED = "6001";
    private static final String MEMO = "用户中途取消";

    public PayTask(Activity activity) {
    }

    /** Keys as Alipay's: resultStatus, result, memo. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", CANCELLED);
        result.put("result", "");
        result.put("memo", MEMO);
        return result;
    }

    public String pay(String orderInfo, boolean showPayLoading) {
        return "resultStatus={" + CANCELLED + "};memo={" + MEMO + "};result={}";
    }
}
