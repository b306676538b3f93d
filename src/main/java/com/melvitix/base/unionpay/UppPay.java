/*
 * pay() hands the stored order's merchantSeq to the UnionPay plugin in mode 00. The activity
 * receives the outcome and passes it back through confirmPayResult, which needs setHandler called
 * first.
 */
package com.melvitix.base.unionpay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.glbankpaysdk.PayConfig;
import com.unionpay.UPPayAssistEx;

/**
 * 银联在线支付：pay() 以商户订单号打开银联插件（结果回到 activity.onActivityResult 的 pay_result / result_data）；
 * confirmPayResult 把插件的结果以消息 1（Bundle result、data{Plain=data, Signature=sign}）交给 handler。
 */
public class UppPay {
	public static final int MSG_CONFIRM = 1;
	/** 插件环境：00 正式 */
	private static final String MODE = "00";
	private final Activity activity;
	private Handler handler;

	public UppPay(Activity activity) {
		this.activity = activity;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void pay() {
		UPPayAssistEx.startPay(activity, null, null, PayConfig.order.merchantSeq, MODE);
	}

	/**
	 * @param data      插件返回的交易数据
	 * @param sign      交易数据的签名
	 * @param payResult 插件结果，00 为支付成功
	 */
	public void confirmPayResult(String data, String sign, String payResult) {
		JSONObject json = new JSONObject();
		json.put("Plain", data);
		json.put("Signature", sign);
		Bundle bundle = new Bundle();
		// result is true only when the plugin returned 00 and both data and sign are present; data
		// is sent to the handler either way.
		bundle.putBoolean("result", "00".equals(payResult) && data != null && sign != null);
		bundle.putString("data", json.toJSONString());
		Message msg = Message.obtain(handler, MSG_CONFIRM);
		msg.setData(bundle);
		msg.sendToTarget();
	}
}
