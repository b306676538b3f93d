/*
 * Connects the SMS code widget to GLPay_KM_Activity: each time the widget asks for a code, the
 * activity's requestSmsCode sends the request.
 */
package com.melvitix.glbankpaysdk;

import com.melvitix.customview.SMSAuthCode;

/**
 * 短信获取监听事件
 *
 */
class KmSmsAuthCodeListener implements SMSAuthCode.OnGetSmsListener {
    final GLPay_KM_Activity activity;

    KmSmsAuthCodeListener(GLPay_KM_Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onGetSms() {
        this.activity.requestSmsCode();
    }
}
