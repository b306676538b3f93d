/*
 * Each click calls ActivityStack.getInstance().finishAll(); the clicked view and the stored
 * activity reference are not read.
 */
package com.melvitix.glbankpaysdk;

import android.view.View;

import com.melvitix.Utils.ActivityStack;

class HelpClickListener implements View.OnClickListener {
    final GLPay_KJ_Two_Activity activity;

    HelpClickListener(GLPay_KJ_Two_Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActivityStack.getInstance().finishAll();
    }
}
