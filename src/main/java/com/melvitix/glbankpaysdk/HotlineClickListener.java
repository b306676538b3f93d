/*
 * Each click calls ActivityStack.getInstance().finishAll(); the clicked view and the stored
 * activity reference are not read.
 */
package com.melvitix.glbankpaysdk;

import android.view.View;

import com.melvitix.Utils.ActivityStack;

class HotlineClickListener implements View.OnClickListener {
    final GLPay_KM_Activity activity;

    HotlineClickListener(GLPay_KM_Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActivityStack.getInstance().finishAll();
    }
}
