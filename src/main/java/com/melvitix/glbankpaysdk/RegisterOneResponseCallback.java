/*
 * Handles the reply to the first registration step. On ResCode 000000 it packs the user name, the
 * confirm-password field's encrypted password and its two server random values into a userInfo
 * JSON string, then opens the second registration screen. Otherwise it shows the server's ResMsg.
 */
package com.melvitix.glbankpaysdk;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.DialogUtils;
import com.melvitix.http.request.ResponseCallback;

class RegisterOneResponseCallback implements ResponseCallback {
    final GLPay_KJ_Register_One_Activity activity;

    RegisterOneResponseCallback(GLPay_KJ_Register_One_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response) {
        // Loading is hidden first, so it disappears whether or not the step succeeded.
        this.activity.requester.hideLoading();
        JSONObject jsonObject = (JSONObject) response;
        if (jsonObject.getString("ResCode").equals("000000")) {
            Intent intent = new Intent(this.activity.context, GLPay_KJ_Register_Two_Activity.class);
            JSONObject json = new JSONObject();
            json.put("userName", this.activity.userName);
            // The password and random values are read from confirmPasswordEdit when the reply
            // arrives, not from the request that was sent.
            json.put("", this.activity.confirmPasswordEdit.getPWDEncrypt());
            json.put("LGRandomNum", this.activity.confirmPasswordEdit.getSERVER_RANDOM());
            json.put("LGpwdRandomNum", this.activity.confirmPasswordEdit.getSERVER_RANDOM_Encrypt());
            intent.putExtra("userInfo", json.toString());
            this.activity.startActivity(intent);
        } else if (this.activity.context != null) {
            DialogUtils.showOneButtonDialog(this.activity.context, jsonObject.getString("ResMsg"), "", null);
        }

    }

    @Override
    public void onFailure(Object error) {
    }
}
