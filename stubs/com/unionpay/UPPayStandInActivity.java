// Stand-in for the UnionPay plugin's pay screen (billing): it pays nothing and at once hands back
// pay_result "cancel", unpaid (or the answer a test set through UPPayAssistEx.setAnswer).
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UPPayStandInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", UPPayAssistEx.payResult));
        finish();
    }
}
