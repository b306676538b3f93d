/*
 * Back-press hook for the home activity that shows a two-button dialog. One button has no
 * listener, and the other sends the cancel result and closes the flow.
 */
package com.melvitix.glbankpaysdk;

import com.melvitix.base.BaseActivity;
import com.melvitix.Utils.DialogUtils;

class ShowCancelDialogCallback implements BaseActivity.BackListener {
    final GLPay_Home_Activity activity;

    ShowCancelDialogCallback(GLPay_Home_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onBack() {
        DialogUtils.showTwoButtonDialog(this.activity, "", "", "", null, new SendCancelResultListener(this));
    }
}
