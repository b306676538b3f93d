/*
 * Handles the user name check in password recovery. It first hides loading. ResCode 000000 opens
 * GLPay_ResetPwd_Two_Activity with the returned TelPhone and the trimmed user name as UserId. Any
 * other code shows ResMsg in a one-button dialog and refreshes the image token.
 */
package com.melvitix.glbankpaysdk;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.DialogUtils;
import com.melvitix.http.request.ResponseCallback;

/**
 * 找回密码校验用户名返回：成功后进入设置新登录密码
 */
class ResetPwdOneCallback implements ResponseCallback {
    final GLPay_ResetPwd_One_Activity activity;

    ResetPwdOneCallback(GLPay_ResetPwd_One_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response) {
        this.activity.apiClient.hideLoading();
        JSONObject jsonObject = (JSONObject) response;
        if (jsonObject.getString("ResCode").equals("000000")) {
            Intent intent = new Intent(this.activity.context, GLPay_ResetPwd_Two_Activity.class);
            intent.putExtra("TelPhone", jsonObject.getString("TelPhone"));
            intent.putExtra("UserId", this.activity.userNameEdit.getText().toString().trim());
            this.activity.startActivity(intent);
        } else if (this.activity.context != null) {
            DialogUtils.showOneButtonDialog(this.activity.context, jsonObject.getString("ResMsg"), "", null);
            // The image token is refreshed after every failed check, not only when the image code
            // was wrong.
            this.activity.refreshImageToken();
        }
    }

    @Override
    public void onFailure(Object error) {
    }
}
