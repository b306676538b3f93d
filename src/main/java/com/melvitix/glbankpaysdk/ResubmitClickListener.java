/*
 * Each click on the attached view asks the two-step card payment screen to query its account list
 * again; the listener keeps no state of its own.
 */
package com.melvitix.glbankpaysdk;

import android.view.View;

/**
 * 点击后重新查询账户列表
 *
 */
class ResubmitClickListener implements View.OnClickListener {
    final GLPay_KJ_Two_Activity activity;

    ResubmitClickListener(GLPay_KJ_Two_Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.queryAcctList();
    }
}
