/*
 * Handles the reply to the third registration step. It opens the registration result screen on
 * ResCode 000000, or shows the server's ResMsg in a one-button dialog when the context is
 * non-null.
 */
package com.melvitix.glbankpaysdk;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.DialogUtils;
import com.melvitix.http.request.ResponseCallback;

class RegisterThreeResponseCallback implements ResponseCallback {
    final GLPay_KJ_Register_Three_Activity activity;

    RegisterThreeResponseCallback(GLPay_KJ_Register_Three_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response) {
        this.activity.requester.hideLoading();
        JSONObject jsonObject = (JSONObject) response;
        if (jsonObject.getString("ResCode").equals("000000")) {
            // The intent carries no extras, so the result screen receives only its class.
            Intent intent = new Intent();
            intent.setClass(this.activity.context, GLPay_KJ_Register_Result_Activity.class);
            this.activity.startActivity(intent);
        } else if (this.activity.context != null) {
            DialogUtils.showOneButtonDialog(this.activity.context, jsonObject.getString("ResMsg"), "", null);

        }

    }

    @Override
    public void onFailure(Object error) {
    }
}
