// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (billing). No payment is made here: every
// call answers "user cancelled" (resultStatus 6001), unpaid. Only a test's own call to setAnswer may
// set another answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String resultStatus = "6001";
    private static String result = "";

    public PayTask(Activity activity) {
    }

    /** For tests only: the answer that later calls give. */
    public static void setAnswer(String status, String resultText) {
        resultStatus = status;
        result = resultText;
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
