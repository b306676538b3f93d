/*
 * Passes each SMS request from the auth code view straight to the activity's requestSmsCode, with
 * no input check first.
 */
package com.melvitix.glbankpaysdk;

import com.melvitix.customview.SMSAuthCode;

class KmTwoSmsListener implements SMSAuthCode.OnGetSmsListener {
    final GLPay_KM_Two_Activity activity;

    KmTwoSmsListener(GLPay_KM_Two_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetSms() {
        this.activity.requestSmsCode();
    }
}
