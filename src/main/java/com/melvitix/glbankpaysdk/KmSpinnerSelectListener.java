/*
 * Each spinner pick stores the matching card from payAcctList as the activity's cardNum and at
 * once requests an SMS code for it, so every change of selection sends a new SMS request.
 */
package com.melvitix.glbankpaysdk;

import android.view.View;
import android.widget.AdapterView;

/**
 * 下拉列表切换支付卡
 *
 */
class KmSpinnerSelectListener implements AdapterView.OnItemSelectedListener {
    final GLPay_KM_Activity activity;

    KmSpinnerSelectListener(GLPay_KM_Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position must be a valid index into payAcctList, which has to line up with the spinner's
        // items.
        this.activity.cardNum = this.activity.payAcctList.get(position);
        this.activity.requestSmsCode();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
