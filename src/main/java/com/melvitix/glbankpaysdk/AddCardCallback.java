/*
 * Handles the reply to the add-card request made from the two-step card payment screen. It calls
 * dismissLoading first; on the 000000 result code it stores a reply field on the activity and
 * opens GLPay_AddCard_One_Activity for a result, and on any other code it shows the reply's ResMsg
 * in an alert.
 */
package com.melvitix.glbankpaysdk;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.DialogUtils;
import com.melvitix.http.request.ResponseCallback;

/**
 * 添加支付卡返回结果
 *
 */
class AddCardCallback implements ResponseCallback {
    final GLPay_KJ_Two_Activity activity;

    AddCardCallback(GLPay_KJ_Two_Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response) {
        this.activity.netClient.dismissLoading();
        JSONObject jsonObject = (JSONObject) response;
        if (jsonObject.getString("ResCode").equals("000000")) {
            this.activity.pendingMsg = jsonObject.getString("");
            Intent intent = new Intent(this.activity.context, GLPay_AddCard_One_Activity.class);
            // The order parameters travel on as the same JSON string under the parameter key.
            intent.putExtra("parameter", this.activity.parameterJson.toString());
            intent.putExtra("", this.activity.pendingMsg);
            // REQUEST_CODE_ACCT is the code the activity's result handler receives when the
            // add-card screen returns.
            this.activity.startActivityForResult(intent, GLPay_KJ_Two_Activity.REQUEST_CODE_ACCT);
        } else if (this.activity.context != null) {
            DialogUtils.showAlert(this.activity.context, jsonObject.getString("ResMsg"), "", null);
        }
    }

    /**
     * A failed request does nothing here, so dismissLoading is not called on this path.
     */
    @Override
    public void onFailure(Object error) {
    }
}
