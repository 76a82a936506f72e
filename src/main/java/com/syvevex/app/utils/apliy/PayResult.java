package com.syvevex.app.utils.apliy;

import java.util.Map;

/**
 * The map PayTask.payV2 returns. resultStatus "9000" means paid; result is the signed answer to
 * check on the server.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves both fields null.
        if (rawResult == null) {
            return;
        }
        // Only these two keys are read. Any other keys in the map are ignored.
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
