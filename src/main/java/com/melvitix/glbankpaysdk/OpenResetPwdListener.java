/*
 * Click handler on the first quick-pay screen that opens the first password-reset screen with a
 * plain intent carrying no extras.
 */
package com.melvitix.glbankpaysdk;

import android.content.Intent;
import android.view.View;

class OpenResetPwdListener implements View.OnClickListener {
    final GLPay_KJ_One_Activity activity;

    OpenResetPwdListener(GLPay_KJ_One_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity.context, GLPay_ResetPwd_One_Activity.class);
        this.activity.startActivity(intent);
    }
}
