/*
 * Routes the confirm-payment reply of GLPay_KJ_Three_Activity after calling dismissLoading. The
 * 000000 code opens GLPay_KJ_Result_Activity with the reply tagged true and the order's points and
 * JpType; the second code group reloads merchant data and shows ResMsg; every other code opens the
 * result screen tagged false.
 */
package com.melvitix.glbankpaysdk;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.DialogUtils;
import com.melvitix.http.request.ResponseCallback;

/**
 * 确认支付返回结果
 *
 */
class PayResultCallback implements ResponseCallback {
    final GLPay_KJ_Three_Activity activity;

    PayResultCallback(GLPay_KJ_Three_Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response) {
        this.activity.payService.dismissLoading();
        JSONObject jsonObject = (JSONObject) response;
        Intent intent = new Intent(this.activity.context, GLPay_KJ_Result_Activity.class);
        if (jsonObject.getString("ResCode").equals("000000")) {
            // The Tag flag is written into the reply JSON before it is serialized into the
            // parameter extra.
            jsonObject.put("Tag", "true");
            intent.putExtra("parameter", jsonObject.toString());
            intent.putExtra("Integral", PayConfig.order.payIntegral);
            intent.putExtra("JpType", PayConfig.order.JpType);
            this.activity.startActivity(intent);
        } else if (jsonObject.getString("ResCode").equals("") ||
                jsonObject.getString("ResCode").equals("")) {
            // No screen change on this path; the user stays on the payment step with the alert
            // shown after the merchant query is sent.
            this.activity.queryMerchant();
            if (this.activity.context != null) {
                DialogUtils.showAlert(this.activity.context, jsonObject.getString("ResMsg"), "", null);
            }
        } else {
            jsonObject.put("Tag", "false");
            intent.putExtra("parameter", jsonObject.toString());
            this.activity.startActivity(intent);
        }
    }

    @Override
    public void onFailure(Object error) {
        // A failed request shows the error's string form, the text null for a null error, and does
        // not call dismissLoading.
        DialogUtils.showAlert(this.activity.context, String.valueOf(error), "", null);
    }
}
