// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (billing). No payment is made here: every
// call answers "user cancelled" (resultStatus 6001), unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String resultStatus = "6001";
    private static final String result = "";

    /**
     * The activity is ignored and no Alipay screen opens, unlike the real PayTask, which shows its
     * cashier.
     */
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> answer = new HashMap<String, String>();
        answer.put("resultStatus", resultStatus);
        answer.put("result", result);
        answer.put("memo", "");
        return answer;
    }

    public String pay(String orderInfo, boolean showPayLoading) {
        return "resultStatus={" + resultStatus + "};memo={};result={" + result + "}";
    }
}
