/*
 * Handles the token reply after login. It hides the loading dialog, then on ResCode 000000 opens
 * GLPay_Home_Activity with the login reply as the parameter extra. On any other code it shows
 * ResMsg in a dialog with an empty-text button. Failures are ignored.
 */
package com.melvitix.base;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.DialogUtils;
import com.melvitix.glbankpaysdk.GLPay_Home_Activity;
import com.melvitix.http.request.ResponseCallback;

/**
 * 获取_tokenName接口返回：成功后打开收银台首页，登录应答作为 parameter 传入
 */
class TokenResponseCallback implements ResponseCallback {
    final GLsmkPay pay;
    private final HttpRequester session;
    private final Object loginResponse;

    TokenResponseCallback(GLsmkPay pay, HttpRequester session, Object loginResponse) {
        this.pay = pay;
        this.session = session;
        this.loginResponse = loginResponse;
    }

    @Override
    public void onSuccess(Object response) {
        session.hideLoading();
        JSONObject jsonObject = (JSONObject) response;
        if (jsonObject.getString("ResCode").equals("000000")) {
            Intent intent = new Intent(pay.mContext, GLPay_Home_Activity.class);
            // The login reply travels as its toString text, not as the object itself.
            intent.putExtra("parameter", loginResponse.toString());
            pay.mContext.startActivity(intent);
        } else if (pay.mContext != null) {
            // Because the listener is null, the dialog can be cancelled, and its blank button
            // still shows and closes it.
            DialogUtils.showOneButtonDialog(pay.mContext, jsonObject.getString("ResMsg"), "", null);
        }
    }

    @Override
    public void onFailure(Object response) {
    }
}
