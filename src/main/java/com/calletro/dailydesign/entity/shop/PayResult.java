package com.calletro.dailydesign.entity.shop;

import java.util.Map;

/**
 * Result map returned by the Alipay SDK's payV2.
 */
public class PayResult {
    /** "9000" paid, "6001" cancelled by the user; anything else failed. */
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
