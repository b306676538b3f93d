/*
 * Passes each SMS request from the auth code view straight to the activity's requestSmsCode, with
 * no check first.
 */
package com.melvitix.glbankpaysdk;

import com.melvitix.customview.SMSAuthCode;

class ResetPwdTwoSmsListener implements SMSAuthCode.OnGetSmsListener {
    final GLPay_ResetPwd_Two_Activity activity;

    ResetPwdTwoSmsListener(GLPay_ResetPwd_Two_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetSms() {
        this.activity.requestSmsCode();
    }
}
