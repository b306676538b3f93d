/*
 * Handles the KM two SMS reply. It first hides loading. ResCode 000000 starts the countdown on
 * authCodeView and shows a sent toast. Any other code alerts ResMsg when the activity's context is
 * not null.
 */
package com.melvitix.glbankpaysdk;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.DialogUtils;
import com.melvitix.Utils.ToastUtils2;
import com.melvitix.http.request.ResponseCallback;

/**
 * 卡密支付短信接口返回
 */
class KmTwoSmsCallback implements ResponseCallback {
    final GLPay_KM_Two_Activity activity;

    KmTwoSmsCallback(GLPay_KM_Two_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response) {
        this.activity.apiClient.dismissLoading();
        JSONObject jsonObject = (JSONObject) response;
        if (jsonObject.getString("ResCode").equals("000000")) {
            this.activity.authCodeView.startTimer();
            ToastUtils2.showLongToast(this.activity.context, "短信验证码已发送，请注意查收!");
        } else if (this.activity.context != null) {
            DialogUtils.showAlert(this.activity.context, jsonObject.getString("ResMsg"), "", null);
        }
    }

    @Override
    public void onFailure(Object error) {
    }
}
