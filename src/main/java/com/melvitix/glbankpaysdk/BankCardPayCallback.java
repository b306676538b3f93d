/*
 * Handles the reply to the request sent before the third payment step. On the 000000 code it needs
 * a selected account, then opens GLPay_KJ_Three_Activity with the order parameters, the selected
 * account, the reply's _tokenName, the installment text and a JSON string of points data. Any
 * other code shows ResMsg in an alert.
 */
package com.melvitix.glbankpaysdk;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.DialogUtils;
import com.melvitix.Utils.ToastUtils2;
import com.melvitix.http.request.ResponseCallback;

/**
 * 进入支付下一步的请求返回结果
 *
 */
class BankCardPayCallback implements ResponseCallback {
    final GLPay_KJ_Two_Activity activity;

    BankCardPayCallback(GLPay_KJ_Two_Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response) {
        this.activity.netClient.dismissLoading();
        JSONObject jsonObject = (JSONObject) response;
        if (jsonObject.getString("ResCode").equals("000000")) {
            // The account check runs only after the server has accepted the request, so with no
            // selected account the round trip still happens, but navigation stops and the toast is
            // the user's only feedback.
            if (this.activity.selectedAcct == null) {
                ToastUtils2.showShortToast(this.activity.context, "您没有支付账号，不能进行支付");
                return;
            }
            Intent intent = new Intent(this.activity.context, GLPay_KJ_Three_Activity.class);
            intent.putExtra("parameter", this.activity.parameterJson.toString());
            intent.putExtra("AcctNoEntity", this.activity.selectedAcct);
            intent.putExtra("_tokenName", jsonObject.getString("_tokenName"));
            intent.putExtra("", this.activity.extraText);
            // Built as a JSON object and sent as one string extra under JFInfo; the points amount
            // the user chose goes under useJF.
            JSONObject JFJson = new JSONObject();
            JFJson.put("", Boolean.valueOf(this.activity.hasIntegral));
            JFJson.put("", PayConfig.order.transAmt);
            JFJson.put("useJF", this.activity.integralAmt);
            intent.putExtra("JFInfo", JFJson.toString());
            this.activity.startActivity(intent);
            return;
        }
        if (this.activity.context != null) {
            DialogUtils.showAlert(this.activity.context, jsonObject.getString("ResMsg"), "", null);
        }
    }

    @Override
    public void onFailure(Object error) {
    }
}
