/*
 * Handles the new login password reply. It first hides loading. ResCode 000000 opens
 * GLPay_ResetPwd_Result_Activity with no extras. Any other code shows ResMsg in a one-button
 * dialog and stays on the current screen when a context is present.
 */
package com.melvitix.glbankpaysdk;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.DialogUtils;
import com.melvitix.http.request.ResponseCallback;

/**
 * 重置登录密码返回：成功后显示结果页
 */
class ResetPwdTwoSubmitCallback implements ResponseCallback {
    final GLPay_ResetPwd_Two_Activity activity;

    ResetPwdTwoSubmitCallback(GLPay_ResetPwd_Two_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response) {
        this.activity.apiClient.hideLoading();
        JSONObject jsonObject = (JSONObject) response;
        if (jsonObject.getString("ResCode").equals("000000")) {
            this.activity.startActivity(new Intent(this.activity.context, GLPay_ResetPwd_Result_Activity.class));
        } else if (this.activity.context != null) {
            DialogUtils.showOneButtonDialog(this.activity.context, jsonObject.getString("ResMsg"), "", null);
        }
    }

    @Override
    public void onFailure(Object error) {
    }
}
