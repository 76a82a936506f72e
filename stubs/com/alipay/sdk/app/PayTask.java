// Stand-in for Alipay's PayTask (paying needs the Alipay app and Alipay's servers, not available here):
// billing, so it answers unpaid (6001, user cancelled) unless a test's own call to setPaidForTest(true)
// makes it pay; then it notifies the replacement server (provider/alipay/notify) and answers 9000.
package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import standin.ProviderHttp;

public class PayTask {
    private static volatile boolean paid;

    public PayTask(Activity activity) {
    }

    /** Test hook: true makes later payments succeed, false (the default) leaves them unpaid. */
    public static void setPaidForTest(boolean paidForTest) {
        paid = paidForTest;
    }

    /** Blocking: call it on a worker thread. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        if (!paid) {
            return result("6001", "", "用户中途取消");
        }
        String outTradeNo = outTradeNo(orderInfo);
        if (outTradeNo == null) {
            return result("4000", "", "订单信息缺少 out_trade_no");
        }
        try {
            ProviderHttp.post("provider/alipay/notify", "out_trade_no", outTradeNo);
        } catch (Exception e) {
            return result("6002", "", "网络连接出错: " + e);
        }
        return result("9000", "{\"out_trade_no\":\"" + outTradeNo + "\"}", "");
    }

    /** out_trade_no from the order's key=value pairs, or from inside its biz_content JSON. */
    private static String outTradeNo(String orderInfo) {
        if (orderInfo == null) return null;
        try {
            for (String pair : orderInfo.split("&")) {
                int eq = pair.indexOf('=');
                if (eq < 0) continue;
                String key = URLDecoder.decode(pair.substring(0, eq), "UTF-8");
                String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                if (key.equals("out_trade_no")) return value;
                if (key.equals("biz_content")) {
                    String inner = new JSONObject(value).optString("out_trade_no", "");
                    if (!inner.isEmpty()) return inner;
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    private static Map<String, String> result(String resultStatus, String result, String memo) {
        Map<String, String> map = new HashMap<>();
        map.put("resultStatus", resultStatus);
        map.put("result", result);
        map.put("memo", memo);
        return map;
    }
}
