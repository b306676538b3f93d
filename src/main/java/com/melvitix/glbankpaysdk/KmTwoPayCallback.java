/*
 * Always opens GLPay_KM_Result_Activity after the pay confirmation reply. The whole reply is
 * passed as parameter, with Tag set to true on ResCode 000000 and false otherwise. Only a success
 * also passes the order's Integral and JpType.
 */
package com.melvitix.glbankpaysdk;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.http.request.ResponseCallback;

/**
 * 卡密支付确认返回：显示支付结果
 */
class KmTwoPayCallback implements ResponseCallback {
    final GLPay_KM_Two_Activity activity;

    KmTwoPayCallback(GLPay_KM_Two_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response) {
        this.activity.apiClient.dismissLoading();
        JSONObject jsonObject = (JSONObject) response;
        Intent intent = new Intent(this.activity.context, GLPay_KM_Result_Activity.class);
        if (jsonObject.getString("ResCode").equals("000000")) {
            // Tag is written into the reply before it is serialized, so the result page reads the
            // outcome from parameter.
            jsonObject.put("Tag", "true");
            intent.putExtra("Integral", PayConfig.order.payIntegral);
            intent.putExtra("JpType", PayConfig.order.JpType);
        } else {
            jsonObject.put("Tag", "false");
        }
        intent.putExtra("parameter", jsonObject.toString());
        this.activity.startActivity(intent);
    }

    @Override
    public void onFailure(Object error) {
    }
}
