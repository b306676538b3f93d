/*
 * Stores a successful _tokenName reply as the KM two activity's tokenJson. An error code leaves
 * tokenJson unchanged and shows ResMsg when a context remains.
 */
package com.melvitix.glbankpaysdk;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.DialogUtils;
import com.melvitix.http.request.ResponseCallback;

/**
 * 获取_tokenName接口返回
 */
class KmTwoMerchantCallback implements ResponseCallback {
    final GLPay_KM_Two_Activity activity;

    KmTwoMerchantCallback(GLPay_KM_Two_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response) {
        JSONObject jsonObject = (JSONObject) response;
        if (jsonObject.getString("ResCode").equals("000000")) {
            // The whole reply object is kept, not a single field taken from it.
            this.activity.tokenJson = jsonObject;
        } else if (this.activity.context != null) {
            DialogUtils.showAlert(this.activity.context, jsonObject.getString("ResMsg"), "", null);
        }
    }

    @Override
    public void onFailure(Object error) {
    }
}
