/*
 * Connects the SMS code widget to GLPay_KJ_modify_pwActivity: each time the widget asks for a
 * code, the activity's requestSmsCode sends the request.
 */
package com.melvitix.glbankpaysdk;

import com.melvitix.customview.SMSAuthCode;

/**
 * 短信获取监听事件
 *
 */
class SmsAuthCodeListener implements SMSAuthCode.OnGetSmsListener {
    final GLPay_KJ_modify_pwActivity activity;

    SmsAuthCodeListener(GLPay_KJ_modify_pwActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onGetSms() {
        this.activity.requestSmsCode();
    }
}
