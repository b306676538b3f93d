/*
 * Stores the _tokenName from a 000000 reply in the tokenName field of GLPay_KJ_Three_Activity; any
 * other code shows ResMsg in an alert and leaves tokenName at its earlier value.
 */
package com.melvitix.glbankpaysdk;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.DialogUtils;
import com.melvitix.http.request.ResponseCallback;

/**
 * 获取_tokenName接口返回
 *
 */
class TokenNameCallback implements ResponseCallback {
    final GLPay_KJ_Three_Activity activity;

    TokenNameCallback(GLPay_KJ_Three_Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response) {
        JSONObject jsonObject = (JSONObject) response;
        if (jsonObject.getString("ResCode").equals("000000")) {
            this.activity.tokenName = jsonObject.getString("_tokenName");
        } else if (this.activity.context != null) {
            // The alert is given the activity itself as its context, while the guard above checks
            // the activity's context field.
            DialogUtils.showAlert(this.activity, jsonObject.getString("ResMsg"), "", null);
        }
    }

    @Override
    public void onFailure(Object error) {
    }
}
