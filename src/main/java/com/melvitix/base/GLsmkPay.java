/*
 * Starts a payment: the caller sets the channel URL and license, then Pay checks the order map,
 * parses its Plain text into PayConfig and begins requests through the HttpRequester singleton. An
 * order that already has an account number and phone goes to an account-info request, any other to
 * a login request; both replies reach PayResponseCallback, which on success calls get_tokenName to
 * ask for a token. Settings live in static PayConfig fields and the static URL, so every instance
 * shares them.
 */
package com.melvitix.base;

import android.content.Context;
import android.text.TextUtils;

import com.melvitix.Utils.DialogUtils;
import com.melvitix.Utils.PayParamUtils;
import com.melvitix.glbankpaysdk.PayConfig;
import com.melvitix.http.request.HttpManager;

import java.util.HashMap;
import java.util.Map;

/**
 * description: 国银支付处理类
 */
public class GLsmkPay
{
	/** intent key：支付结果 */
	public static final String PAY_RESULT = "pay_result";
	/** intent action：支付广播 */
	public static final String ACTION_RESULT = "action_result";
	/** 测试环境结算算接口地址 */
	private static final String URL_TEST = "";
	/** 生产环境结算算接口地址 */
	private static final String URL_PRO = "";
	/** 结算算接口地址 URL_TEST or URL_PRO */
	private static String URL = "";
	public HttpManager httpControl;
	Context mContext;

	/**
	 * URL is static, so a new instance reuses the last value given to setURL.
	 */
	public GLsmkPay()
	{
		PayConfig.setPayChannel(URL);
	}

	public void setURL(String url)
	{
		URL = url;
		PayConfig.setPayChannel(URL);
	}

	// 主程序需要先把这个值传过来
	public void setLicense(String idcheck)
	{
		// Pay stops with a dialog while sessionKey is empty.
		PayConfig.sessionKey = idcheck;
	}

	public void Pay(Context context, Map<String, String> order)
	{
		mContext = context;
		if (order == null)// order里没有 商户号，订单信息签名数据，签名结果，license数据
		{
			DialogUtils.showOneButtonDialog(mContext, "", "", null);
			return;
		}

		// MerchantId, MerchantName, Plain and Signature must each be non-null; an empty string
		// still passes.
		if (order.get("MerchantId") == null)
		{
			DialogUtils.showOneButtonDialog(mContext, "", "", null);
			return;
		}

		if (order.get("MerchantName") == null)
		{
			DialogUtils.showOneButtonDialog(mContext, "", "", null);
			return;
		}

		if (order.get("Plain") == null)
		{
			DialogUtils.showOneButtonDialog(mContext, "", "", null);
			return;
		}

		if (order.get("Signature") == null)
		{
			DialogUtils.showOneButtonDialog(mContext, "", "", null);
			return;
		}
		if (TextUtils.isEmpty(PayConfig.sessionKey))
		{
			DialogUtils.showOneButtonDialog(mContext, "", "", null);
			return;
		}

		/*** 解析 订单 信息 **/
		String orderStr = order.get("Plain");

		// -1 means the Plain text parsed; 100, 101 and 102 each show a dialog, and any other value
		// returns with none.
		int result = PayParamUtils.parseOrderInfo(orderStr);
		if (result != -1)
		{
			if (result == 101)
			{
				DialogUtils.showOneButtonDialog(mContext, "", "", null);
			}
			else if (result == 102)
			{
				DialogUtils.showOneButtonDialog(mContext, "", "", null);
			}
			else if (result == 100)
			{
				DialogUtils.showOneButtonDialog(mContext, "", "", null);
			}
			return;
		}
		// Plain and Signature are stored only after parsing succeeds.
		PayConfig.hintMessage = order.get("Plain");
		PayConfig.merchantNo = order.get("Signature");

		HttpRequester httpRequester = HttpRequester.getInstance(context);
		// If PayConfig.order is null here, Pay ends with no request and no dialog.
		if (PayConfig.order == null)
		{
			return;
		}
		// 接下来是判断是不是登录了
		if (!TextUtils.isEmpty(PayConfig.order.AcctNo) && !TextUtils.isEmpty(PayConfig.order.TelPhone))
		{
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("AcctNo", PayConfig.order.AcctNo);
			paramsMap.put("AcctType", "1");
			httpRequester.showLoading();
			httpRequester.requestAccountInfo(paramsMap, new PayResponseCallback(this, httpRequester, context));
		}
		else
		{
			httpRequester.showLoading();
			// The whole original order map is sent as the login parameters.
			httpRequester.requestLogin(order, new PayResponseCallback(this, httpRequester, context));
		}
	}

	/**
	 * Reads mContext and PayConfig.order.merchantId, so it works only after Pay has run; response
	 * is handed on to TokenResponseCallback.
	 */
	final void get_tokenName(Object response)
	{
		HttpRequester httpRequester = HttpRequester.getInstance(mContext);
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("MerchantId", PayConfig.order.merchantId);
		httpRequester.requestToken(paramsMap, new TokenResponseCallback(this, httpRequester, response));
	}

	private void loadConfig(Context context)
	{

	}

	public static String getUrlTest()
	{
		return URL_TEST;
	}

	public static String getUrlPro()
	{
		return URL_PRO;
	}

}
