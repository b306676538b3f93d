/*
 * Main-thread handler that turns payment outcomes from the union pay plugin, the Alipay SDK and
 * server notifications into results for the home activity. msg.what picks the branch. Success
 * branches read Plain and Signature from a JSON string in the message data and pass them to
 * sendSuccessResult, while failures call sendFailResult with ResCode.FAIL. Two cases leave the
 * screens open: an Alipay 9000 status whose text parses, and a user cancellation. Every other
 * branch ends by finishing all activities in the shared stack, so the result must be sent before
 * that call.
 */
package com.melvitix.glbankpaysdk;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.ActivityStack;
import com.melvitix.Utils.ToastUtils2;
import com.melvitix.base.alipay.AlipayHelper;
import com.melvitix.base.alipay.PayResult;
import com.melvitix.base.unionpay.UppPay;
import com.melvitix.enity.ResCode;
import com.melvitix.http.log.HttpLogger;

import java.util.Map;

import org.json.JSONException;

class PayResultHandler extends Handler {
    final GLPay_Home_Activity activity;

    PayResultHandler(GLPay_Home_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        boolean result;
        JSONObject resultJson;
        String response;
        String sign;
        String signType;
        String resultStatus;
        // The locals are declared once up front and reused, because all switch cases share one
        // scope.
        switch (msg.what) {
            case UppPay.MSG_CONFIRM:
                result = msg.getData().getBoolean("result");
                // The message data carries a boolean under result and, on success, a JSON string
                // under data.
                if (result) {
                    resultJson = JSONObject.parseObject(msg.getData().getString("data", ""));
                    ToastUtils2.showShortToast(this.activity.context, "");
                    // Plain and Signature are forwarded as read, so a missing key passes null.
                    this.activity.sendSuccessResult(resultJson.getString("Plain"), resultJson.getString("Signature"));
                } else {
                    HttpLogger.log(this.activity.context, "");
                    ToastUtils2.showShortToast(this.activity.context, "");
                    this.activity.sendFailResult(ResCode.FAIL, "");
                }

                // This runs for success and failure alike and closes the payment screens after the
                // result has been reported.
                ActivityStack.getInstance().finishAll();
                break;
            case AlipayHelper.MSG_SDK_PAY:
                // Alipay SDK result: 9000 success, 8000 pending, 6001 cancelled by user
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultText = payResult.getResult();
                resultStatus = payResult.getResultStatus();
                // A 9000 status does not end the flow here. The response and its signature go to
                // notifyPaymentWithCode, and the screens stay open.
                if (TextUtils.equals(resultStatus, "9000")) {
                    try {
                        // The result text must be a JSON object holding
                        // alipay_trade_app_pay_response, sign and sign_type. If parsing fails or a
                        // key is missing, the payment is reported as pending with ResCode.WAIT,
                        // the same as status 8000.
                        org.json.JSONObject responseJson = new org.json.JSONObject(resultText);
                        response = responseJson.getString("alipay_trade_app_pay_response");
                        sign = responseJson.getString("sign");
                        signType = responseJson.getString("sign_type");
                        this.activity.notifyPaymentWithCode(response, sign, signType);
                    } catch (JSONException ex) {
                        HttpLogger.log(this.activity.context, "\u652f\u4ed8\u7ed3\u679c\u786e\u8ba4\u4e2d");
                        ToastUtils2.showShortToast(this.activity.context, "\u652f\u4ed8\u7ed3\u679c\u786e\u8ba4\u4e2d");
                        this.activity.sendResult(ResCode.WAIT, "\u652f\u4ed8\u7ed3\u679c\u786e\u8ba4\u4e2d", null, null);
                        ActivityStack.getInstance().finishAll();
                    }
                }else if (TextUtils.equals(resultStatus, "8000")){
                    HttpLogger.log(this.activity.context, "\u652f\u4ed8\u7ed3\u679c\u786e\u8ba4\u4e2d");
                    ToastUtils2.showShortToast(this.activity.context, "\u652f\u4ed8\u7ed3\u679c\u786e\u8ba4\u4e2d");
                    this.activity.sendResult(ResCode.WAIT, "\u652f\u4ed8\u7ed3\u679c\u786e\u8ba4\u4e2d", null, null);
                    ActivityStack.getInstance().finishAll();
                } else {
                    // A cancellation only informs the user and logs it. No result is sent and the
                    // screens stay open.
                    if (TextUtils.equals(resultStatus, "6001")) {
                        ToastUtils2.showShortToast(this.activity.context, "");
                        HttpLogger.log(this.activity.context, "");
                    } else {
                        HttpLogger.log(this.activity.context, "");
                        ToastUtils2.showShortToast(this.activity.context, "");
                        this.activity.sendFailResult(ResCode.FAIL, "");

                        ActivityStack.getInstance().finishAll();
                    }

                }
                break;
            // Same handling as MSG_CONFIRM, except that a success is also logged.
            case GLPay_Home_Activity.MSG_RESULT_RECEIVED:
                result = msg.getData().getBoolean("result");
                if (result) {
                    resultJson = JSONObject.parseObject(msg.getData().getString("data", ""));
                    HttpLogger.log(this.activity.context, "");
                    ToastUtils2.showShortToast(this.activity.context, "");
                    this.activity.sendSuccessResult(resultJson.getString("Plain"), resultJson.getString("Signature"));
                } else {
                    HttpLogger.log(this.activity.context, "");
                    ToastUtils2.showShortToast(this.activity.context, "");
                    this.activity.sendFailResult(ResCode.FAIL, "");
                }

                ActivityStack.getInstance().finishAll();
                break;
            // Identical to MSG_RESULT_RECEIVED, and as the last case it needs no break.
            case AlipayHelper.MSG_NOTIFY:
                result = msg.getData().getBoolean("result");
                if (result) {
                    resultJson = JSONObject.parseObject(msg.getData().getString("data", ""));
                    HttpLogger.log(this.activity.context, "");
                    ToastUtils2.showShortToast(this.activity.context, "");
                    this.activity.sendSuccessResult(resultJson.getString("Plain"), resultJson.getString("Signature"));
                } else {
                    HttpLogger.log(this.activity.context, "");
                    ToastUtils2.showShortToast(this.activity.context, "");
                    this.activity.sendFailResult(ResCode.FAIL, "");
                }

                ActivityStack.getInstance().finishAll();
        }

    }
}
