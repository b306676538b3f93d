/*
 * Handles the card info submit reply. On ResCode 000000 the raw reply is passed on to the
 * activity's checkMerchant. Otherwise loading is hidden and ResMsg is shown.
 */
package com.melvitix.glbankpaysdk;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.DialogUtils;
import com.melvitix.http.request.ResponseCallback;

/**
 * 提交卡信息返回：成功后校验商户
 */
class CardInfoSubmitCallback implements ResponseCallback {
    final GLPay_KM_One_Activity activity;

    CardInfoSubmitCallback(GLPay_KM_One_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response) {
        JSONObject jsonObject = (JSONObject) response;
        if (jsonObject.getString("ResCode").equals("000000")) {
            // Loading is not hidden on this path; only the failure branch hides it here.
            this.activity.checkMerchant(response);
        } else {
            this.activity.bankApi.hideLoading();
            if (this.activity.context != null) {
                DialogUtils.showAlert(this.activity.context, jsonObject.getString("ResMsg"), "", null);
            }
        }
    }

    @Override
    public void onFailure(Object error) {
    }
}
