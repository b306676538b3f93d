/*
 * Handles the merchant check reply for GLPay_KM_One_Activity. It first hides loading. ResCode
 * 000000 opens GLPay_KM_Two_Activity and passes: the card info kept from construction, the reply
 * as _tokenName, the card number, the card type, the valid date and the CVV. Any other code shows
 * ResMsg.
 */
package com.melvitix.glbankpaysdk;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.DialogUtils;
import com.melvitix.Utils.PayParamUtils;
import com.melvitix.http.request.ResponseCallback;

/**
 * 商户校验返回：成功后进入卡密支付确认
 */
class MerchantCheckCallback implements ResponseCallback {
    final GLPay_KM_One_Activity activity;
    private final Object cardInfo;

    MerchantCheckCallback(GLPay_KM_One_Activity activity, Object cardInfo) {
        this.activity = activity;
        this.cardInfo = cardInfo;
    }

    @Override
    public void onSuccess(Object response) {
        this.activity.bankApi.hideLoading();
        JSONObject jsonObject = (JSONObject) response;
        if (jsonObject.getString("ResCode").equals("000000")) {
            Intent intent = new Intent(this.activity.context, GLPay_KM_Two_Activity.class);
            // cardInfo is passed through toString, so the next screen receives it as text.
            intent.putExtra("parameter", this.cardInfo.toString());
            intent.putExtra("_tokenName", jsonObject.toJSONString());
            String cardNo = this.activity.cardNumEdit.getText().toString();
            // When the field shows masked text, the cardNum stored earlier is used instead. The
            // next screen gets the full number rather than the masked text.
            intent.putExtra("acctCard", PayParamUtils.isMasked(cardNo) ? this.activity.cardNum : cardNo.trim());
            intent.putExtra("cardType", this.activity.cardType);
            intent.putExtra("ValDate", this.activity.validDateEdit.getText().toString().trim());
            intent.putExtra("CVV", this.activity.cvc2Edit.getText().toString().trim());
            this.activity.startActivity(intent);
        } else if (this.activity.context != null) {
            DialogUtils.showAlert(this.activity.context, jsonObject.getString("ResMsg"), "", null);
        }
    }

    @Override
    public void onFailure(Object error) {
    }
}
