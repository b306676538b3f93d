/*
 * Runs a WeChat in-app payment in three steps. isAvailable checks that the WeChat client is
 * installed and recent enough. requestOrder collects the device IP and PayConfig values and asks
 * the server for an order. OrderCallback then hands a successful reply to sendPayRequest, which
 * copies it into a PayReq and sends it to the WeChat client. requestOrder does not check
 * availability itself.
 */
package com.melvitix.base.wxpay;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.DialogUtils;
import com.melvitix.Utils.MD5Utils;
import com.melvitix.Utils.NetworkUtils;
import com.melvitix.base.HttpRequester;
import com.melvitix.glbankpaysdk.PayConfig;
import com.melvitix.http.log.HttpLogger;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/*
 * 微信支付逻辑
 */
public class WxPay implements PayCallback {

    Context context;
    /**
     * Created with a null app id; OrderCallback registers it with the appid from the order reply
     * before sendReq runs.
     */
    final IWXAPI wxApi;
    private ResultCallback listener;
    /**
     * Shared instance from HttpRequester.getInstance; the loading indicator shown in requestOrder
     * is hidden here on failure or in OrderCallback.
     */
    HttpRequester payService;

    public WxPay(Context context) {
        this.context = context;
        wxApi = WXAPIFactory.createWXAPI(context, null);
        payService = HttpRequester.getInstance(context);
    }


    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean isAvailable() {
        // 判断手机是否安装微信客户端
        if (!wxApi.isWXAppInstalled()) {
            DialogUtils.showOneButtonDialog(context, "请安装微信后,再使用微信支付", "确认", null);
            return false;
        }

        // 检查微信版本是否支持微信支付
        boolean available = wxApi.getWXAppSupportAPI() >= 570425345;
        if (!available) {
            DialogUtils.showOneButtonDialog(context, "微信版本过低，不支持微信支付，请安装最新版微信", "确认", null);
        }
        return available;
    }

    @Override
    public void requestOrder(String channelId) {
        payService.showLoading();
        String clientIp = NetworkUtils.getIpAddress(context);
        // A null or empty IP stops the request before any network call and closes the loading
        // indicator that was just shown.
        if (TextUtils.isEmpty(clientIp)) {
            payService.hideLoading();
            DialogUtils.showOneButtonDialog(context, "获取IP地址失败,请打开网络连接后重试!", "确认", null);
            return;
        }

        // Plain and Signature take PayConfig values as they stand; ChannelId is the caller's
        // argument and SpbillCreateIp is the device IP.
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("Plain", PayConfig.hintMessage);
        paramMap.put("Signature", PayConfig.merchantNo);
        paramMap.put("ChannelId", channelId);// 支付渠道ID
        Log.e("ChannelId", channelId);
        paramMap.put("SpbillCreateIp", clientIp);// 用户端IP

        payService.getWxPayOrderInfo(paramMap, new OrderCallback(this));
    }

    @Override
    public void sendPayRequest(Object result) {
        // Expects the JSONObject from the order reply; each PayReq field comes from the matching
        // lower-case key, and packageValue comes from "package".
        JSONObject json = (JSONObject) result;
        PayReq req = new PayReq();
        req.appId = json.getString("appid");
        req.partnerId = json.getString("partnerid");
        req.prepayId = json.getString("prepayid");
        req.nonceStr = json.getString("noncestr");
        req.timeStamp = json.getString("timestamp");
        req.packageValue = json.getString("package");
        req.sign = json.getString("sign");
        // The returned flag is only logged; this method reports nothing to listener.
        boolean sendReq = wxApi.sendReq(req);
        HttpLogger.debug("xxxxxxxxxxxxxxxxxxxx", sendReq + "");
    }

    /*
     * 微信sdk 参数签名 MD5编码
     */
    private String buildSign(PayReq req) {
        // Fields are joined in ascending key order, then "&key=" is appended and the MD5 is
        // uppercased, e.g. "appid=a&noncestr=n&...&timestamp=t&key=k".
        String sign = "appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue + "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp="
                + req.timeStamp;
        return MD5Utils.computeMd5((sign + "&key=" + PayConfig.curCode).getBytes()).toUpperCase();
    }

    @Override
    public void onPayError(String resCode, String resMsg,
                           String lOG_KEY) {
    }

    @Override
    public void release() {
    }

    /**
     * Type stored by setListener, taking a result code and a message.
     */
    public interface ResultCallback {
        public void onResult(String code, String msg);
    }
}
