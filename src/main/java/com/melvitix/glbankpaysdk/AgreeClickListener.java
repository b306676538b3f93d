/*
 * Flips the activity's agreement checkbox each time the view it is attached to is clicked.
 */
package com.melvitix.glbankpaysdk;

import android.view.View;

class AgreeClickListener implements View.OnClickListener {
    final GLPay_AddCard_One_Activity activity;

    AgreeClickListener(GLPay_AddCard_One_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.agreeCheckBox.setChecked(!this.activity.agreeCheckBox.isChecked());
    }
}
