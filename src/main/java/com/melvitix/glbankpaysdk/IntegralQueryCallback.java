/*
 * Handles the live points-balance reply for the two-step screen and decides whether payment may go
 * on. On 000000 it stores the balance as inputAmt, refreshes the amount display and compares the
 * balance with the points the user wants to use. The 0002 code clears the amount text and blocks
 * payment with a no-points message; any other code shows ResMsg.
 */
package com.melvitix.glbankpaysdk;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.DialogUtils;
import com.melvitix.http.request.ResponseCallback;

/**
 * 实时可用积分查询调用接口返回结果
 *
 */
class IntegralQueryCallback implements ResponseCallback {
    final GLPay_KJ_Two_Activity activity;

    IntegralQueryCallback(GLPay_KJ_Two_Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response) {
        this.activity.netClient.dismissLoading();
        JSONObject jsonObject = (JSONObject) response;
        if (jsonObject.getString("ResCode").equals("000000")) {
            this.activity.inputAmt = jsonObject.getString("Ingetral");
            this.activity.updateAmountDisplay();
            // Example: a balance of 500 against integralAmt 800 blocks payment with the
            // too-many-points message, while 800 against 800 passes. A non-numeric value in either
            // throws NumberFormatException.
            if (Double.parseDouble(this.activity.inputAmt) < Double.parseDouble(this.activity.integralAmt)) {
                this.activity.canProceed = false;
                this.activity.errorMsg = "您使用的积分大于可用积分";
                this.activity.showError(this.activity.errorMsg);
                return;
            }
            // canProceed and errorMsg live on the activity, so the passing case resets both and
            // calls showError with an empty text to clear an earlier error.
            this.activity.canProceed = true;
            this.activity.errorMsg = "";
            this.activity.showError(this.activity.errorMsg);
        } else if (jsonObject.getString("ResCode").equals("0002")) {
            this.activity.payAmtTv.setText("");
            this.activity.canProceed = false;
            this.activity.errorMsg = "对不起，您没有积分，不能使用积分支付";
            this.activity.showError(this.activity.errorMsg);
        } else if (this.activity.context != null) {
            DialogUtils.showAlert(this.activity.context, jsonObject.getString("ResMsg"), "", null);
        }
    }

    @Override
    public void onFailure(Object error) {
    }
}
