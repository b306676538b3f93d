/*
 * Handles the add-card SMS reply. It first hides loading. ResCode 000000 starts the countdown on
 * the activity's smsAuthCode and shows a sent toast. Any other code shows ResMsg in an alert, but
 * only while the activity's context is not null.
 */
package com.melvitix.glbankpaysdk;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.DialogUtils;
import com.melvitix.Utils.ToastUtils2;
import com.melvitix.http.request.ResponseCallback;

/**
 * 加挂卡号短信接口返回
 */
class AddCardSmsCallback implements ResponseCallback {
    final GLPay_AddCard_One_Activity activity;

    AddCardSmsCallback(GLPay_AddCard_One_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response) {
        this.activity.bankService.dismissLoading();
        JSONObject jsonObject = (JSONObject) response;
        if (jsonObject.getString("ResCode").equals("000000")) {
            this.activity.smsAuthCode.startTimer();
            ToastUtils2.showLongToast(this.activity.context, "短信验证码已发送，请注意查收!");
        } else if (this.activity.context != null) {
            DialogUtils.showAlert(this.activity.context, jsonObject.getString("ResMsg"), "", null);
        }
    }

    @Override
    public void onFailure(Object error) {
    }
}
