/*
 * Both paths post to the handler set by setHandler, so it must be set before pay() or either
 * notify call; the handler tells the messages apart by what, 2 or 17. pay() reads the order string
 * from PayConfig.hintMessage at call time, and the context must be an Activity for PayTask.
 */
package com.melvitix.base.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.melvitix.glbankpaysdk.PayConfig;

import java.util.Map;

/**
 * 支付宝支付：pay() 在子线程调用 PayTask.payV2（订单串为 Plain），结果 Map 以消息 2 交给 handler；
 * notifyResult / notifyResultWithStatus 把确认后的结果以消息 17（Bundle result、data）交给 handler。
 */
public class AlipayHelper {
	public static final int MSG_SDK_PAY = 2;
	public static final int MSG_NOTIFY = 17;
	private final Context context;
	private Handler handler;

	public AlipayHelper(Context context) {
		this.context = context;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void pay() {
		final String orderInfo = PayConfig.hintMessage;
		// PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread, and its Map
		// comes back as msg.obj.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> result = new PayTask((Activity) context).payV2(orderInfo, true);
				Message msg = Message.obtain(handler, MSG_SDK_PAY, result);
				msg.sendToTarget();
			}
		}).start();
	}

	public void notifyResult(String tradeNo, String payResult, String code) {
		// The trade number becomes Plain and payResult becomes Signature, with no sign type.
		notifyResultWithStatus(tradeNo, payResult, null, code);
	}

	/**
	 * @param response 支付宝应答（alipay_trade_app_pay_response），作为 Plain 交给调用方
	 * @param sign     应答签名，作为 Signature 交给调用方
	 * @param signType 签名方式
	 * @param status   支付宝结果码，9000 为成功
	 */
	public void notifyResultWithStatus(String response, String sign, String signType, String status) {
		JSONObject data = new JSONObject();
		data.put("Plain", response);
		data.put("Signature", sign);
		data.put("SignType", signType);
		Bundle bundle = new Bundle();
		// result is true only for status 9000 with both response and sign present; otherwise it is
		// false, even on 9000, while data is sent either way.
		bundle.putBoolean("result", "9000".equals(status) && response != null && sign != null);
		bundle.putString("data", data.toJSONString());
		Message msg = Message.obtain(handler, MSG_NOTIFY);
		msg.setData(bundle);
		msg.sendToTarget();
	}
}
