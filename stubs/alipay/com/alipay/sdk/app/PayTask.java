/*
 * Stand-in for the Alipay payment service: there is no Alipay app or server here, so payV2
 * never pays. It answers at once with resultStatus "6001" (用户取消) and a memo saying the
 * payment is not available; it never answers "9000" (paid).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
        // 没有支付宝客户端，不需要 activity
    }

    /**
     * The app calls this on its own worker thread and hands the map to PayResult.
     * Keys as the app reads them: resultStatus, result, memo.
     */
    public synchronized Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "支付宝支付不可用（payment is unavailable here）");
        return result;
    }
}
