/*
 * Handles the account-info or login reply from GLsmkPay.Pay: ResCode "000000" moves on to the
 * token request, any other code hides the loading view and shows ResMsg.
 */
package com.melvitix.base;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.DialogUtils;
import com.melvitix.http.request.ResponseCallback;

class PayResponseCallback implements ResponseCallback {
    final GLsmkPay pay;
    private final HttpRequester session;
    private final Context context;

    PayResponseCallback(GLsmkPay pay, HttpRequester session, Context context) {
        this.pay = pay;
        this.session = session;
        this.context = context;
    }

    @Override
    public void onSuccess(Object response) {
        JSONObject jsonObject = (JSONObject) response;
        // The response must be a fastjson JSONObject with ResCode; a missing ResCode makes equals
        // throw NullPointerException.
        if (jsonObject.getString("ResCode").equals("000000")) {
            pay.get_tokenName(response);

            session.hideLoading();
        } else {

            session.hideLoading();
            if (context != null) {
                DialogUtils.showOneButtonDialog(context, jsonObject.getString("ResMsg"), "", null);
            }
        }
    }

    @Override
    public void onFailure(Object response) {
        DialogUtils.showOneButtonDialog(context, String.valueOf(response), "", null);
    }
}
