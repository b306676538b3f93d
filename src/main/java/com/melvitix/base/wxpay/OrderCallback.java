/*
 * Handles the server's reply to the order request made by WxPay.requestOrder. When ResCode is
 * "000000", it registers the WeChat API with the returned appid, saves the transaction sequence
 * number and passes the reply to WxPay.sendPayRequest. Any other code shows ResMsg in a one-button
 * dialog, and a failed request shows the raw result. It works through the enclosing WxPay's
 * package-private context, wxApi and payService fields.
 */
package com.melvitix.base.wxpay;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.DialogUtils;
import com.melvitix.glbankpaysdk.PayConfig;
import com.melvitix.http.log.HttpLogger;
import com.melvitix.http.request.ResponseCallback;

class OrderCallback implements ResponseCallback {

    private final WxPay outer;

    OrderCallback(WxPay outer) {
        this.outer = outer;
    }
    @Override
    public void handleOrderResponse(Object result) {
        outer.payService.hideLoading();
        JSONObject response = (JSONObject) result;
        HttpLogger.info("------doWxpayGetOrderInfo", response.toString());
        if (response.getString("ResCode").equals("000000")) {
            PayConfig.orderNo= response.getString("appid");
            outer.wxApi.registerApp(PayConfig.orderNo);
            SharedPreferences sp = outer.context.getSharedPreferences("OrderInfo", Context.MODE_PRIVATE);
            // commit() writes synchronously, so the sequence number is stored before the pay
            // request goes to the WeChat client.
            sp.edit().putString("wxPayTransSeqNo",response.getString("transSeqNo")).commit();
            outer.sendPayRequest(response);
        } else if(outer.context!=null) {
            outer.payService.hideLoading();
            DialogUtils.showOneButtonDialog(outer.context, response.getString("ResMsg"), "确认",null);
        }
    }

    @Override
    public void handleErrorResponse(Object result) {
        DialogUtils.showOneButtonDialog(outer.context, String.valueOf(result), "确认", null);
    }

}
