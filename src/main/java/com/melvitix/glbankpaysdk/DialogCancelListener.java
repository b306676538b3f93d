/*
 * Dismisses the dialog it was built with when clicked and leaves the activity's state unchanged.
 */
package com.melvitix.glbankpaysdk;

import android.app.AlertDialog;
import android.view.View;

class DialogCancelListener implements View.OnClickListener {
    final GLPay_AddCard_One_Activity activity;
    private final AlertDialog dialog;

    DialogCancelListener(GLPay_AddCard_One_Activity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
