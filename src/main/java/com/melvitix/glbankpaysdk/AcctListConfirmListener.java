/*
 * Click handler that returns the activity's account list to its caller as a result, then closes
 * every activity tracked by the shared activity stack.
 */
package com.melvitix.glbankpaysdk;

import android.content.Intent;
import android.view.View;

import com.melvitix.Utils.ActivityStack;

import java.io.Serializable;

class AcctListConfirmListener implements View.OnClickListener {
    final ActivityHolder holder;
    AcctListConfirmListener(ActivityHolder holder) {
        this.holder = holder;
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.holder.activity.context, GLPay_KJ_Two_Activity.class);
        intent.putExtra("PayAcctNoList", (Serializable) this.holder.activity.acctNoList);
        // Result code -1 is Activity.RESULT_OK, and the list travels under the PayAcctNoList
        // extra.
        this.holder.activity.setResult(-1, intent);
        ActivityStack.getInstance().finishAll();
    }
}
