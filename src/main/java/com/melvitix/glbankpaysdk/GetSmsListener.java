/*
 * On each SMS request, runs the activity's validateInput with 0. The SMS request is sent only when
 * that check returns true.
 */
package com.melvitix.glbankpaysdk;

import com.melvitix.customview.SMSAuthCode;

/**
 * 获取短信：先校验卡信息（不校验短信码）
 */
class GetSmsListener implements SMSAuthCode.OnGetSmsListener {
    final GLPay_AddCard_One_Activity activity;

    GetSmsListener(GLPay_AddCard_One_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetSms() {
        if (this.activity.validateInput(0)) {
            this.activity.requestSmsCode();
        }
    }
}
