/*
 * Click handler on the first quick-pay screen that starts the first registration screen on top of
 * it, with no flags or extras.
 */
package com.melvitix.glbankpaysdk;

import android.content.Intent;
import android.view.View;

class OpenRegisterOneListener implements View.OnClickListener {
    final GLPay_KJ_One_Activity activity;

    OpenRegisterOneListener(GLPay_KJ_One_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity.context, GLPay_KJ_Register_One_Activity.class);
        this.activity.startActivity(intent);
    }
}
