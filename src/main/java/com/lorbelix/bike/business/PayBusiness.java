/*
 * Sends a recharge request with action 1007. When payMode is "1", it launches
 * UPPayAssistEx.startPay with the payInfo from the response. pay stores payType in a field that
 * the success hook reads later, so pay must run before a reply arrives.
 */
package com.lorbelix.bike.business;

import android.content.Context;

import com.google.gson.JsonObject;
import com.lorbelix.bike.interfaces.IRechargeView;
import com.lorbelix.bike.interfaces.IView;
import com.lorbelix.bike.module.CreateOrderActivity;
import com.lorbelix.bike.util.ObjUtils;
import com.unionpay.UPPayAssistEx;

public class PayBusiness extends BaseBusiness {
	private final String TAG = "PayBusiness";
	private IRechargeView iRechargeView;
	private Context activity;
	private String payType;
	/**
	 * Passed as the last argument to startPay, and public so callers can change it.
	 */
	public String mMode = "00";

	public PayBusiness(IView iView, Context context) {
		super(iView, context);
		// The context must be a CreateOrderActivity, or this cast throws ClassCastException.
		this.activity = (CreateOrderActivity) context;
		iRechargeView = (IRechargeView) iView;
	}

	/***
	 * 
	 * @param payType
	 *            1=银联支付
	 * @param type
	 *            请求中的 payType 字段
	 * @param amount
	 *            充值金额
	 */
	public void pay(String payType, String type, double amount) {
		// If pay is called again before the reply, this field is overwritten and the reply is
		// handled under the newer payType.
		this.payType = payType;
		JsonObject object = new JsonObject();
		object.addProperty("payMode", payType);
		object.addProperty("payType", type);
		// signCity is always sent as the same fixed city.
		object.addProperty("signCity", "福州");
		object.addProperty("payAmount", amount);
		post("/app/account/recharge", object, 1007);
	}

	@Override
	public void handleBusinessSuccMsg(int action, String data) {
		iRechargeView.dismissLoading();
		super.handleBusinessSuccMsg(action, data);
		// The branch depends on the stored payType, not on action. Any other payType only
		// dismisses the loading indicator.
		if ("1".equals(payType)) {
			PayRsp rsp=ObjUtils.json2Obj(data, PayRsp.class);
			// If the body does not parse into a PayRsp, the payment screen is not started.
			if (rsp != null) {
				UPPayAssistEx.startPay(activity, null, null, rsp.getPayInfo(), mMode);
			}
		}
	}

	@Override
	public void handleBusinessFailMsg(int action, String desc) {
		super.handleBusinessFailMsg(action, desc);
		iRechargeView.dismissLoading();
	}

	/**
	 * Filled from the response body by json2Obj, and only payInfo is read.
	 */
	class PayRsp {
		String payInfo;

		public String getPayInfo() {
			return payInfo;
		}

		public void setPayInfo(String payInfo) {
			this.payInfo = payInfo;
		}
	}
}
