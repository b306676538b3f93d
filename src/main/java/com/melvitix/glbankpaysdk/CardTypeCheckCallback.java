/*
 * Handles the card type check for GLPay_KM_One_Activity. It first hides loading. A ResCode 000000
 * reply records the card number and AcctType. It labels the card as credit for D and as debit for
 * any other value, sets the credit hint to match, then calls saveCardInfo. An error code shows
 * ResMsg.
 */
package com.melvitix.glbankpaysdk;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.DialogUtils;
import com.melvitix.Utils.PayParamUtils;
import com.melvitix.http.request.ResponseCallback;

/**
 * 校验卡类型返回：1 借记卡，D 信用卡
 */
class CardTypeCheckCallback implements ResponseCallback {
    final GLPay_KM_One_Activity activity;

    CardTypeCheckCallback(GLPay_KM_One_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response) {
        this.activity.bankApi.hideLoading();
        JSONObject jsonObject = (JSONObject) response;
        if (jsonObject.getString("ResCode").equals("000000")) {
            // When the field shows masked text, the number stored earlier in cardNum is kept;
            // otherwise the trimmed text replaces it. A masked display never overwrites the real
            // number.
            this.activity.cardNum = PayParamUtils.isMasked(this.activity.cardNumEdit.getText().toString()) ? this.activity.cardNum : this.activity.cardNumEdit.getText().toString().trim();
            this.activity.cardType = jsonObject.getString("AcctType");
            if ("D".equals(this.activity.cardType)) {
                this.activity.cardTypeView.setText("信用卡");
                this.activity.creditHintLayout.setVisibility(View.VISIBLE);
            } else {
                this.activity.cardTypeView.setText("借记卡");
                this.activity.creditHintLayout.setVisibility(View.GONE);
            }
            this.activity.saveCardInfo();
        } else if (this.activity.context != null) {
            DialogUtils.showAlert(this.activity.context, jsonObject.getString("ResMsg"), "", null);
        }
    }

    @Override
    public void onFailure(Object error) {
    }
}
