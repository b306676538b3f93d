/*
 * Updates the KM activity's card type from the card info reply. The credit hint is shown only when
 * AcctType is D. An error code shows ResMsg instead.
 */
package com.melvitix.glbankpaysdk;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.DialogUtils;
import com.melvitix.http.request.ResponseCallback;

/**
 * 查询卡信息返回：按卡类型显示信用卡信息
 */
class CardInfoQueryCallback implements ResponseCallback {
    final GLPay_KM_Activity activity;

    CardInfoQueryCallback(GLPay_KM_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response) {
        JSONObject jsonObject = (JSONObject) response;
        if (jsonObject.getString("ResCode").equals("000000")) {
            // This overwrites the card type stored by the card check reply, so whichever of the
            // two replies arrives last decides the type.
            this.activity.cardType = jsonObject.getString("AcctType");
            this.activity.creditHintLayout.setVisibility("D".equals(this.activity.cardType) ? View.VISIBLE : View.GONE);
        } else if (this.activity.context != null) {
            DialogUtils.showAlert(this.activity.context, jsonObject.getString("ResMsg"), "", null);
        }
    }

    @Override
    public void onFailure(Object error) {
    }
}
