/*
 * Logs the token reply and, on 000000, keeps the whole reply JSON, not only _tokenName, as the
 * sessionParams of GLPay_KM_Activity; any other code shows ResMsg in an alert. Nothing here calls
 * dismissLoading.
 */
package com.melvitix.glbankpaysdk;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.DialogUtils;
import com.melvitix.http.log.HttpLogger;
import com.melvitix.http.request.ResponseCallback;

/**
 * 获取_tokenName接口返回
 *
 */
class TokenNameQueryCallback implements ResponseCallback {
    final GLPay_KM_Activity activity;

    TokenNameQueryCallback(GLPay_KM_Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response) {
        JSONObject jsonObject = (JSONObject) response;
        HttpLogger.log("-------doGet_tokenName:SD05", jsonObject.toJSONString());
        if (jsonObject.getString("ResCode").equals("000000")) {
            // Replaces any earlier sessionParams by reference; a rejected reply leaves the earlier
            // object in place.
            this.activity.sessionParams = jsonObject;
        } else if (this.activity.context != null) {
            DialogUtils.showAlert(this.activity.context, jsonObject.getString("ResMsg"), "", null);
        }
    }

    @Override
    public void onFailure(Object error) {
    }
}
