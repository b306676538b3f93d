package com.melvitix.base.wxpay;

/**
 * 微信支付接口
 */
public interface PayCallback {
    /**
     * paycontrol是否可用
     */
    public boolean isAvailable();

    /**
     * 获取订单
     * @param channelId
     */
    public void requestOrder(String channelId);

    /**
     * 发送支付请求
     * @param result
     */
    public void sendPayRequest(Object result);

    /**
     * 支付出错
     * @param resCode
     * @param resMsg
     * @param lOG_KEY
     */
    public void onPayError(String resCode, String resMsg, String lOG_KEY);

    /**
     * 活动退出
     */
    public void release();
}
