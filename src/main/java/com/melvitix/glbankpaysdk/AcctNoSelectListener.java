/*
 * Keeps the two-step card payment screen in step with its card spinner: each pick copies the
 * matching entries of the activity's two parallel account lists into its selected fields, redraws
 * the view and, when points payment is on, asks for the current points balance.
 */
package com.melvitix.glbankpaysdk;

import android.view.View;
import android.widget.AdapterView;

/**
 * 下拉列表切换支付卡
 *
 */
class AcctNoSelectListener implements AdapterView.OnItemSelectedListener {
    final GLPay_KJ_Two_Activity activity;

    AcctNoSelectListener(GLPay_KJ_Two_Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner position indexes acctNoList and acctList alike, so both lists must match the
        // spinner items in length and order.
        this.activity.selectedAcctNo = this.activity.acctNoList.get(position);
        this.activity.selectedAcct = this.activity.acctList.get(position);
        this.activity.refreshView();
        if (this.activity.hasIntegral) {
            this.activity.queryIntegralInfo();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
