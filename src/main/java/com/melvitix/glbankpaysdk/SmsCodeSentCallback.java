/*
 * Handles the reply to an SMS code request. On ResCode 000000 it starts the SMS widget's countdown
 * and shows a fixed long toast. Otherwise it shows the server's ResMsg in a dialog.
 */
package com.melvitix.glbankpaysdk;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.DialogUtils;
import com.melvitix.Utils.ToastUtils2;
import com.melvitix.http.request.ResponseCallback;

class SmsCodeSentCallback implements ResponseCallback {
    final GLPay_KJ_Register_Three_Activity activity;

    SmsCodeSentCallback(GLPay_KJ_Register_Three_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response) {
        this.activity.requester.hideLoading();
        JSONObject json = (JSONObject) response;
        if (json.getString("ResCode").equals("000000")) {
            // The timer starts only after the server accepts the request, so an error reply leaves
            // it unstarted.
            this.activity.smsAuthCode.startTimer();
            ToastUtils2.showLongToast(this.activity.context, "\u77ed\u4fe1\u9a8c\u8bc1\u7801\u5df2\u53d1\u9001\uff0c\u8bf7\u6ce8\u610f\u67e5\u6536!");
        } else if (this.activity.context != null) {
            DialogUtils.showOneButtonDialog(this.activity.context, json.getString("ResMsg"), "", null);
        }

    }

    @Override
    public void onFailure(Object error) {
    }
}
