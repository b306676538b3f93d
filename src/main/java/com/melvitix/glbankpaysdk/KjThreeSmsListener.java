/*
 * Forwards the SMS button's get-code event to requestSms on the activity it was built with.
 */
package com.melvitix.glbankpaysdk;

import com.melvitix.customview.SMSAuthCode;

/** 获取短信验证码按钮的回调 */
class KjThreeSmsListener implements SMSAuthCode.OnGetSmsListener {

    final GLPay_KJ_Three_Activity activity;

    KjThreeSmsListener(GLPay_KJ_Three_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetSms() {
        activity.requestSms();
    }
}
