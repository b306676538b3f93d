// Stand-in for the UnionPay plugin's com.unionpay.UPPayAssistEx (billing). No payment is made here:
// startPay opens UPPayStandInActivity for result, which answers pay_result "cancel", unpaid. Only a
// test's own call to setAnswer may set another answer.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class UPPayAssistEx {
    public static final int REQUEST_CODE = 10;
    static String payResult = "cancel";

    /** For tests only: the pay_result that later payments answer. */
    public static void setAnswer(String result) {
        payResult = result;
    }

    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        Intent intent = new Intent(context, UPPayStandInActivity.class);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        // Always 0; UnionPay gives -1 without its plugin.
        return 0;
    }
}
