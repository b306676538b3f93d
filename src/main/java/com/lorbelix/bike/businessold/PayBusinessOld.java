/*
 * Starts recharge and deposit payments against the bike service and hands each server reply to the
 * payment channel the caller chose. pay and payDeposit store the mode in payType and both post
 * with code 1007, so the one called last decides how the next 1007 reply is routed: UnionPay
 * control, the view's WeChat hook, an Alipay task, or the bank result. The Alipay result returns
 * from a worker thread as a handler message and becomes toasts in handleMsg. getDeposit uses code
 * 10016 and only reports the amount to the view.
 */
package com.lorbelix.bike.businessold;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.lorbelix.bike.business.BaseBusiness;
import com.lorbelix.bike.interfaces.IRechargeView;
import com.lorbelix.bike.interfaces.IView;
import com.lorbelix.bike.model.GLBankPayInfo;
import com.lorbelix.bike.module.CreateOrderActivity;
import com.lorbelix.bike.util.Constants;
import com.lorbelix.bike.util.ObjUtils;
import com.lorbelix.bike.util.PayResult;
import com.lorbelix.bike.util.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.unionpay.UPPayAssistEx;

public class PayBusinessOld extends BaseBusiness {

    private final String TAG = "PayBusinessOld";
    /**
     * Cast from the constructor's IView, so constructing with a view that does not implement
     * IRechargeView throws ClassCastException.
     */
    private IRechargeView iRechargeView;
    /**
     * Set only when the context is a CreateOrderActivity and null otherwise; it is the activity
     * handed to UnionPay and to the Alipay PayTask.
     */
    private CreateOrderActivity activity;
    public String mMode = "00";        //银联控件启动模式

    /**
     * Mode of the latest pay or payDeposit call, read when the 1007 reply arrives to pick the
     * channel; it is never reset.
     */
    private String payType;

    public PayBusinessOld(IView iView, Context context) {
        super(iView, context);
        if (context instanceof CreateOrderActivity) {
            activity = (CreateOrderActivity) context;
        }
        iRechargeView = (IRechargeView) iView;
    }
    /**
     * what value tagging the message that carries the Alipay result from the worker thread into
     * handleMsg.
     */
    private final int SDK_PAY_FLAG = 11;

    /**
     * 充值
     *
     * @param mode   1-银行 2-微信 3-阿里 4-银联
     */
    public void pay(String mode, int amount) {
        // Stored before posting because the reply handler gets only the request code and the reply
        // text, not the mode.
        this.payType = mode;
        JsonObject json = new JsonObject();
        json.addProperty("payMode", mode);
        json.addProperty("payAmount", amount);
        post("http://www.bikeservice.example:7994/BikeAppService/app/account/recharge", json, 1007);

    }

    /**
     * 支付押金
     *
     * @param mode    1-银行 2-微信 3-阿里 4-银联
     */
    public void payDeposit(String mode, double deposit, String cityId) {
        // payType is updated even when no user is loaded; then nothing is posted and no 1007 reply
        // follows.
        this.payType = mode;
        if (Constants.userModel != null) {
            JsonObject json = new JsonObject();
            json.addProperty("payMode", mode);
            // Identity fields come from the shared Constants.userModel, so it must be loaded
            // before this call.
            json.addProperty("certType", Constants.userModel.getCertType());
            json.addProperty("certId", Constants.userModel.getCertId());
            json.addProperty("cusName", Constants.userModel.getCusName());
            json.addProperty("cityId", cityId);
            json.addProperty("deposit", deposit);
            post("http://www.bikeservice.example:7994/BikeAppService/app/account/sign", json, 1007);
        }
    }
    /**
     * 获取需要交纳的押金
     */
    public void getDeposit(String cityId) {
        JsonObject json = new JsonObject();
        json.addProperty("cityId", cityId);
        // Same endpoint and code 10016 as SignBusinessOld.getDeposit; the reply is read as
        // DepositRsp.
        post("http://www.bikeservice.example:7994/BikeAppService/app/account/queryDeposit", json, 10016);
    }


    @Override
    public void handleBusinessSuccMsg(int what, String info) {
        Log.d(TAG, "桂林银行 msg:" + info);
        // Loading is dismissed first, before super runs and before any payment SDK is launched.
        iRechargeView.dismissLoading();
        super.handleBusinessSuccMsg(what, info);
        switch (what) {
            case 1007:
                // payInfo is an opaque string passed unchanged to whichever channel matches
                // payType; a mode outside 1 to 4 launches nothing.
                PayRsp payRsp = ObjUtils.json2Obj(info, PayRsp.class);
                if ("4".equals(payType)) {
                    //银联支付
                    UPPayAssistEx.startPay(activity, null, null, payRsp.getPayInfo(), mMode);
                } else if ("2".equals(payType)) {
                    //微信支付
                    iRechargeView.wcPay(payRsp.getPayInfo());
                } else if ("3".equals(payType)) {
                    //支付宝支付
                    aliPayPlugin(payRsp.payInfo);
                }else if("1".equals(payType)){
                    //桂林银行支付
                    GLBankPayInfo bankPayInfo = ObjUtils.json2Obj(info, GLBankPayInfo.class);
                    // The bank channel parses the whole reply again as GLBankPayInfo rather than
                    // using payInfo.
                    iRechargeView.setGLBankResult(bankPayInfo);
                }
                break;
            case 10016:
                DepositRsp depositRsp = ObjUtils.json2Obj(info, DepositRsp.class);
                if (depositRsp != null) {
                    iRechargeView.setDeposit(depositRsp.getDeposit());
                }
                break;
        }
    }

    @Override
    public void handleBusinessFailMsg(int what, String info) {
        super.handleBusinessFailMsg(what, info);
        iRechargeView.dismissLoading();
        // Every two-argument failure, whatever the request code, ends in a long toast with the
        // server's text.
        ToastUtils.showToastLong(info);
    }

    @Override
    public void handleBusinessFailMsg(int what, String errCode, String info) {
        super.handleBusinessFailMsg(what, errCode, info);
        // Only a bank-mode 1007 request failing with errCode 126 reaches the view, through
        // bindCardSuccess with the server text; other codes get only the base handling here.
        if (what == 1007 && "1".equals(payType)&&"126".equals(errCode)) {
            iRechargeView.dismissLoading();
            iRechargeView.bindCardSuccess(info);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case SDK_PAY_FLAG: {
                // msg.obj is the raw string PayTask.pay returned in aliPayPlugin; PayResult splits
                // the status out of it.
                PayResult payResult = new PayResult((String) msg.obj);

                payResult.getResult();
                // Only 9000 calls onPayFinished; every other status just shows a toast, for
                // example 6001 reports that the user cancelled.
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (android.text.TextUtils.equals(resultStatus, "9000")) {
                    ToastUtils.showToastLong("支付成功");
                    iRechargeView.onPayFinished();

                } else {
                    // 判断resultStatus 为非"9000"则代表可能支付失败
                    // "8000"代表支付结果确认中
                    if (android.text.TextUtils.equals(resultStatus, "8000")) {
                        ToastUtils.showToastLong("支付结果确认中");
                    } else if (android.text.TextUtils.equals(resultStatus, "4000")) {
                        ToastUtils.showToastLong("系统繁忙，请稍后再试");
                    } else if (android.text.TextUtils.equals(resultStatus, "6001")) {
                        ToastUtils.showToastLong("用户取消了支付");
                    } else {
                        ToastUtils.showToastLong("支付失败");
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Reply shape for code 1007; payInfo is its only field.
     */
    class PayRsp {
        private String payInfo;

        public String getPayInfo() {
            return payInfo;
        }

        public void setPayInfo(String payInfo) {
            this.payInfo = payInfo;
        }
    }

    /**
     * Copies the appid, partnerid, prepayid, noncestr, timestamp, package and sign fields of
     * payInfo onto a WeChat PayReq; any exception, such as a missing key making get return null,
     * is caught and shown as a toast.
     */
    private void wxPayPlugin(String payInfo) {
        try {
            JsonObject json = ObjUtils.json2JsonObj(payInfo);
            PayReq req = new PayReq();
            req.appId = json.get("appid").toString();
            req.partnerId = json.get("partnerid").toString();
            req.prepayId = json.get("prepayid").toString();
            req.nonceStr = json.get("noncestr").toString();
            req.timeStamp = json.get("timestamp").toString();
            req.packageValue = json.get("package").toString();
            req.sign = json.get("sign").toString();
            req.extData = "app data";
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToastLong("pay failed");
        }
    }

    private void aliPayPlugin(String payInfo) {

        // PayTask.pay blocks until the Alipay flow returns, so it runs on its own thread and hands
        // the result back as a message.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Sending through getHandler is how the result leaves the worker thread and
                // reaches handleMsg under SDK_PAY_FLAG.
                getHandler().sendMessage(msg);
            }
        };

        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * Public because SignBusinessOld parses its 10013 and 10016 replies with it; the deposit stays
     * a string and is passed to the views as is.
     */
    public class DepositRsp {
        private String deposit;

        public String getDeposit() {
            return deposit;
        }

        public void setDeposit(String deposit) {
            this.deposit = deposit;
        }
    }

}
