package com.priralio.tanshu.util;

import java.util.Map;

/**
 * 支付宝 payV2 的返回结果，resultStatus "9000" 为支付成功
 */
public class PayResult {

    private final String resultStatus;
    private final String result;

    /**
     * Keys missing from the map leave the matching field null; any other keys are ignored.
     */
    public PayResult(Map<String, String> rawResult) {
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
