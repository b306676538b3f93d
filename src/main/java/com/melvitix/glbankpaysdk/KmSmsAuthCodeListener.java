package com.melvitix.glbankpaysdk;

import com.melvitix.customview.SMSAuthCode;

/**
 * 短信获取监听事件
 *
 */
class KmSmsAuthCodeListener implements SMSAuthCode.OnGetCodeListener {
    final GLPay_KM_Activity activity;

    KmSmsAuthCodeListener(GLPay_KM_Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onGetCode() {
        this.activity.queryInstallmentPlan();
    }
}
