/*
 * Each click calls ActivityStack.getInstance().finishAll(); the clicked view and the stored
 * activity reference are not read.
 */
package com.melvitix.glbankpaysdk;

import android.view.View;

import com.melvitix.Utils.ActivityStack;

class ServiceCallClickListener implements View.OnClickListener {
    final GLPay_KJ_Two_Activity activity;

    ServiceCallClickListener(GLPay_KJ_Two_Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActivityStack.getInstance().finishAll();
    }
}
