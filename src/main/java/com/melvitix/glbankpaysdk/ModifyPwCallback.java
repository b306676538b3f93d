/*
 * Handles the change-password reply of GLPay_KJ_modify_pwActivity. Both reply branches call
 * dismissLoading; 000000 opens GLPay_KJ_modifyPw_ResultActivity with ResCode and ResMsg, using the
 * activity's counter as the request code, and any other code shows ResMsg in an alert. A failed
 * request shows the error's text in an alert.
 */
package com.melvitix.glbankpaysdk;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.DialogUtils;
import com.melvitix.http.request.ResponseCallback;

/**
 * 修改密码返回结果
 *
 */
class ModifyPwCallback implements ResponseCallback {
    final GLPay_KJ_modify_pwActivity activity;

    ModifyPwCallback(GLPay_KJ_modify_pwActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response) {
        JSONObject jsonObject = (JSONObject) response;
        if (jsonObject.getString("ResCode").equals("000000")) {
            this.activity.bankApi.dismissLoading();
            Intent intent = new Intent(this.activity.context, GLPay_KJ_modifyPw_ResultActivity.class);
            intent.putExtra("ResCode", jsonObject.getString("ResCode"));
            intent.putExtra("ResMsg", jsonObject.getString("ResMsg"));
            // The request code comes from the activity's counter field, so its result handler must
            // check against that same value.
            this.activity.startActivityForResult(intent, this.activity.counter);
        } else {
            this.activity.bankApi.dismissLoading();
            if (this.activity.context != null) {
                DialogUtils.showAlert(this.activity.context, jsonObject.getString("ResMsg"), "", null);
            }
        }
    }

    @Override
    public void onFailure(Object error) {
        // String.valueOf turns a null error into the text null rather than throwing.
        DialogUtils.showAlert(this.activity.context, String.valueOf(error), "", null);
    }
}
