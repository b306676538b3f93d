/*
 * One shared requester serves every screen: getInstance records the latest Context, which later
 * calls use for the loading dialog and the HTTP manager. Each public request method posts its
 * params as a form, through post(), to PayConfig.payChannel plus the transaction name. A reply
 * that parses to a JSON object reaches the caller's onSuccess as a JSONObject. A reply that is not
 * JSON, or any error, hides the loading dialog and reaches onError with the raw response. Success
 * leaves the loading dialog up, so the caller must hide it.
 */
package com.melvitix.base;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.LoadingDialog;
import com.melvitix.glbankpaysdk.PayConfig;
import com.melvitix.http.request.HttpManager;
import com.melvitix.http.request.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * description: 银行支付接口请求类，请求地址为 PayConfig.payChannel + 交易名，应答以 JSONObject 交给回调
 */
public class HttpRequester
{
	/** 请求方式 POST（表单参数） */
	private static final int METHOD_POST = 1;
	/**
	 * Created lazily under the class lock in getInstance and never replaced.
	 */
	private static HttpRequester instance;
	/** 最近一个使用者，加载框显示在它上面 */
	private Context context;
	private HttpManager httpManager;
	/**
	 * The application Context that the current httpManager belongs to; post() rebuilds the manager
	 * when this changes.
	 */
	private Context managerContext;
	private LoadingDialog loadingDialog;

	private HttpRequester()
	{
	}

	// 在 Activity 的字段初始化时调用，这里不能调用 Context 的方法
	public static synchronized HttpRequester getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new HttpRequester();
		}
		// Each call replaces the stored Context, so the loading dialog and requests use whichever
		// caller asked last.
		instance.context = context;
		return instance;
	}

	public void showLoading()
	{
		// Any previous loading dialog is closed first, so at most one exists at a time.
		hideLoading();
		loadingDialog = new LoadingDialog(context, null);
		loadingDialog.show();
	}

	public void hideLoading()
	{
		if (loadingDialog != null)
		{
			loadingDialog.dismiss();
			// Cleared so that a later hideLoading does nothing.
			loadingDialog = null;
		}
	}

	public void dismissLoading()
	{
		hideLoading();
	}

	public void logout()
	{
		// With no manager built yet there is no session to clear.
		if (httpManager != null)
		{
			httpManager.clearSession();
		}
	}

	private void post(String trans, Map params, final ResponseCallback callback)
	{
		Map<String, String> form = new HashMap<String, String>();
		// Null keys and null values are dropped, and the rest become strings through toString; an
		// empty map sends an empty form.
		for (Object key : params.keySet())
		{
			Object value = params.get(key);
			if (key != null && value != null)
			{
				form.put(key.toString(), value.toString());
			}
		}
		// Read at request time; getInstance keeps only the reference.
		Context app = context.getApplicationContext();
		// A manager is reused while the application Context stays the same; otherwise the old one
		// is shut down and a new one is built from the current Context.
		if (httpManager == null || managerContext != app)
		{
			if (httpManager != null)
			{
				httpManager.shutdown();
			}
			httpManager = new HttpManager(context);
			managerContext = app;
		}
		httpManager.requestString(PayConfig.payChannel + trans, METHOD_POST, form, new ResponseCallback()
		{
			@Override
			public void onSuccess(Object response)
			{
				JSONObject json = null;
				try
				{
					json = JSONObject.parseObject(String.valueOf(response));
				}
				catch (RuntimeException e)
				{
					// 应答不是 JSON，按失败处理
				}
				// A reply that fails to parse, or parses to null, is treated as an error.
				if (json == null)
				{
					// This calls the anonymous callback's own onError, so the loading dialog is
					// hidden and the raw response is forwarded.
					onError(response);
				}
				else
				{
					callback.onSuccess(json);
				}
			}

			@Override
			public void onError(Object response)
			{
				hideLoading();
				callback.onError(response);
			}
		});
	}

	public void requestAccountInfo(Map params, ResponseCallback callback) { post("requestAccountInfo", params, callback); }

	public void requestLogin(Map params, ResponseCallback callback) { post("requestLogin", params, callback); }

	public void requestToken(Map params, ResponseCallback callback) { post("requestToken", params, callback); }

	public void queryPayAcctList(Map params, ResponseCallback callback) { post("queryPayAcctList", params, callback); }

	public void getWxPayOrderInfo(Map params, ResponseCallback callback) { post("getWxPayOrderInfo", params, callback); }

	public void queryCoupons(Map params, ResponseCallback callback) { post("queryCoupons", params, callback); }

	public void login(Map params, ResponseCallback callback) { post("login", params, callback); }

	public void queryMerchant(Map params, ResponseCallback callback) { post("queryMerchant", params, callback); }

	public void queryIntegral(Map params, ResponseCallback callback) { post("queryIntegral", params, callback); }

	public void queryInstallment(Map params, ResponseCallback callback) { post("queryInstallment", params, callback); }

	public void queryAcctList(Map params, ResponseCallback callback) { post("queryAcctList", params, callback); }

	public void sendSmsCode(Map params, ResponseCallback callback) { post("sendSmsCode", params, callback); }

	public void pay(Map params, ResponseCallback callback) { post("pay", params, callback); }

	public void verifyResetInfo(Map params, ResponseCallback callback) { post("verifyResetInfo", params, callback); }

	public void modifyPayPwd(Map params, ResponseCallback callback) { post("modifyPayPwd", params, callback); }

	public void submitUserId(Map params, ResponseCallback callback) { post("submitUserId", params, callback); }

	public void register(Map params, ResponseCallback callback) { post("register", params, callback); }

	public void checkResetUser(Map params, ResponseCallback callback) { post("checkResetUser", params, callback); }

	public void sendResetSms(Map params, ResponseCallback callback) { post("sendResetSms", params, callback); }

	public void resetLoginPwd(Map params, ResponseCallback callback) { post("resetLoginPwd", params, callback); }

	public void addCard(Map params, ResponseCallback callback) { post("addCard", params, callback); }

	public void checkCardNo(Map params, ResponseCallback callback) { post("checkCardNo", params, callback); }

	public void queryCardInfo(Map params, ResponseCallback callback) { post("queryCardInfo", params, callback); }

	public void queryInstallmentPlan(Map params, ResponseCallback callback) { post("queryInstallmentPlan", params, callback); }

	public void cardPwdPay(Map params, ResponseCallback callback) { post("cardPwdPay", params, callback); }

	public void queryMerchantInfo(Map params, ResponseCallback callback) { post("queryMerchantInfo", params, callback); }

	public void queryInstallmentInfo(Map params, ResponseCallback callback) { post("queryInstallmentInfo", params, callback); }

	public void sendPaySms(Map params, ResponseCallback callback) { post("sendPaySms", params, callback); }

	public void queryPayResult(Map params, ResponseCallback callback) { post("queryPayResult", params, callback); }
}
