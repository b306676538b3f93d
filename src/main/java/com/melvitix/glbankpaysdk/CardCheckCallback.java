/*
 * Handles the card check and SMS reply for GLPay_KM_Activity. On ResCode 000000 it does the
 * following: stores SmsSeqNo and AcctType, shows the masked phone number, and shows the credit
 * hint only for type D. It then enables SMS input and starts the countdown. Finally it saves the
 * card number and asks for the card type and merchant info. Any other code disables SMS input and
 * alerts ResMsg.
 */
package com.melvitix.glbankpaysdk;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.DialogUtils;
import com.melvitix.Utils.PayParamUtils;
import com.melvitix.Utils.ToastUtils2;
import com.melvitix.http.request.ResponseCallback;

/**
 * 校验卡号并发送短信返回：记下短信标示码和卡类型，查询卡信息，开放短信和提交
 */
class CardCheckCallback implements ResponseCallback {
    final GLPay_KM_Activity activity;

    CardCheckCallback(GLPay_KM_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response) {
        this.activity.bankApi.hideLoading();
        JSONObject jsonObject = (JSONObject) response;
        if (jsonObject.getString("ResCode").equals("000000")) {
            this.activity.smsSeqNo = jsonObject.getString("SmsSeqNo");
            this.activity.cardType = jsonObject.getString("AcctType");
            this.activity.phoneNumView.setText(PayParamUtils.maskMobile(jsonObject.getString("TelPhone")));
            this.activity.phoneNumLayout.setVisibility(View.VISIBLE);
            this.activity.creditHintLayout.setVisibility("D".equals(this.activity.cardType) ? View.VISIBLE : View.GONE);
            this.activity.setSmsEnabled(true);
            this.activity.smsAuthCode.startTimer();
            this.activity.saveLastCardNum();
            this.activity.queryCardType();
            this.activity.queryMerchantInfo();
            ToastUtils2.showLongToast(this.activity.context, "短信验证码已发送，请注意查收!");
        } else {
            // SMS input is disabled on every failure, even when no context is left to show the
            // alert.
            this.activity.setSmsEnabled(false);
            if (this.activity.context != null) {
                DialogUtils.showAlert(this.activity.context, jsonObject.getString("ResMsg"), "", null);
            }
        }
    }

    @Override
    public void onFailure(Object error) {
    }
}
