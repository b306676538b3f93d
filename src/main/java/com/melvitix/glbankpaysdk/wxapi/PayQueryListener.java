/*
 * Checks the backend answer to the payment query that WXPayEntryActivity starts after WeChat
 * reports success. When the query is answered, the transaction status becomes a result code. That
 * code is broadcast to this app's WX_PAY_RESULT receivers and every tracked activity is closed.
 * When the query fails, the server message is shown in a dialog, and its button hands the same
 * intent to ResultClickListener.
 */
package com.melvitix.glbankpaysdk.wxapi;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.ActivityStack;
import com.melvitix.Utils.DialogUtils;
import com.melvitix.base.HttpRequester;
import com.melvitix.http.request.ResponseCallback;

class PayQueryListener implements ResponseCallback {
    /**
     * Package-visible so that ResultClickListener can broadcast through the same activity.
     */
    final WXPayEntryActivity activity;
    private final HttpRequester loading;

    PayQueryListener(WXPayEntryActivity activity, HttpRequester loading) {
        this.activity = activity;
        this.loading = loading;
    }

    @Override
    public void onSuccess(Object response) {
        loading.dismissLoading();
        Intent intent = new Intent(WXPayEntryActivity.WX_PAY_RESULT);
        intent.setPackage(activity.getPackageName());
        JSONObject jsonObject = (JSONObject) response;
        intent.putExtra("data", jsonObject.toJSONString());
        // A ResCode other than 000000 takes the dialog branch. In that case nothing is broadcast
        // until the button is pressed.
        if (jsonObject.getString("ResCode").equals("000000")) {
            if ("00".equals(jsonObject.getString("TransStatus"))) {
                // 支付成功
                intent.putExtra("resultCode", WXPayEntryActivity.CODE_SUCCESS);
            } else {
                // 支付失败
                intent.putExtra("resultCode", WXPayEntryActivity.CODE_ERROR);
            }
            activity.sendBroadcast(intent);
            ActivityStack.getInstance().finishAll();
        } else { //查询失败
            DialogUtils.showOneButtonDialog(activity.context, jsonObject.getString("ResMsg"), "", new ResultClickListener(this, intent));
        }
    }

    @Override
    public void onError(Object error) {
        loading.dismissLoading();
        // No result broadcast is sent on this path. Receivers learn of the failure only from the
        // activities closing.
        ActivityStack.getInstance().finishAll();
    }
}
