// Stand-in for the UnionPay plugin's com.unionpay.UPPayAssistEx (billing). No payment is made here:
// startPay opens UPPayStandInActivity for result, which answers pay_result "cancel", unpaid. Only a
// test's own call to setAnswer may set another answer.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
    public static final int REQUEST_CODE = 10;
    static String payResult = "cancel";
    static String resultData;

    /** For tests only: the pay_result (and result_data, may be null) that later payments answer. */
    public static void setAnswer(String result, String data) {
        payResult = result;
        resultData = data;
    }

    public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        Intent intent = new Intent(activity, UPPayStandInActivity.class);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
        return 0;
    }
}
