/*
 * Forwards each get-code event from the SMS code widget to requestSmsCode on the third
 * registration screen.
 */
package com.melvitix.glbankpaysdk;

import com.melvitix.customview.SMSAuthCode;

class ResendSmsCodeListener implements SMSAuthCode.OnGetSmsListener {
    final GLPay_KJ_Register_Three_Activity activity;

    ResendSmsCodeListener(GLPay_KJ_Register_Three_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetSms() {
        this.activity.requestSmsCode();
    }
}
