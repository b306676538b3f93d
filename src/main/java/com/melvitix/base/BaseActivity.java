/*
 * Base for the payment screens. On creation it registers itself in ActivityStack and builds a
 * LoadingDialog. Subclasses call initTitleBar after their layout is set; it finds views by name
 * through ResourceUtil and fills the order summary from the shared PayConfig.order, either as
 * split suborders when PayConfig.order.suborders is non-empty or as points-versus-cash figures in
 * handleOrder. As SipEditText delegate it hides the secure keyboard and scrolls the outer
 * ScrollView around it. Results leave as broadcasts with GLsmkPay.ACTION_RESULT and a JSON string
 * under GLsmkPay.PAY_RESULT.
 */
package com.melvitix.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorvatix.mobile.sipedit.SipEditText;
import com.lorvatix.mobile.sipedit.SipEditTextDelegator;
import com.melvitix.Utils.ActivityStack;
import com.melvitix.Utils.DateUtils2;
import com.melvitix.Utils.LoadingDialog;
import com.melvitix.Utils.PayParamUtils;
import com.melvitix.Utils.PointsUtils;
import com.melvitix.Utils.ScreenUtils;
import com.melvitix.Utils.sipEditText.SSipEditText;
import com.melvitix.glbankpaysdk.PayConfig;
import com.melvitix.glbankpaysdk.ResourceUtil;

import java.math.BigDecimal;

public abstract class BaseActivity extends Activity implements SipEditTextDelegator
{
	public Context context;
	/**
	 * Same object as context, typed as BaseActivity for the listeners; set in onCreate and cleared
	 * in onDestroy.
	 */
	public BaseActivity baseAt;
	private LoadingDialog load;
	/**
	 * Package-visible so BackClickListener can read it; while null, both back paths call
	 * ActivityStack.finishAll().
	 */
	BackListener backListener;

	public ImageView head_back;

	/**
	 * initTitleBar hides the back arrow only when given this value; any other style leaves it
	 * shown.
	 */
	public static int titleBarStyle_result = 1;
	/****** 订单信息 ****************/
	public TextView orderInfo_tv_amount;// 订单金额
	// 付款金额
	public TextView orderInfo_tv_amount_key;
	public TextView orderInfo_tv_id;
	public TextView orderInfo_tv_date;
	public TextView orderInfo_tv_time;
	public TextView orderInfo_tv_currency;
	public TextView orderInfo_tv_jfType;// 积分种类
	public TextView orderInfo_tv_usejf;// 使用积分数
	public TextView orderInfo_tv_shopName;
	public TextView orderInfo_tv_jf;// 订单积分数，展示部分兑换金额

	private LinearLayout orderInfo_ll_amount;
	private LinearLayout orderInfo_ll_merchantName;
	private LinearLayout orderInfo_ll_jf;

	private LinearLayout ll_orderInfo_jf;
	/**
	 * Package-visible for ShowMoreClickListener and HideMoreClickListener, which swap these two
	 * arrows and show or hide orderInfo_ll_more.
	 */
	ImageView down;
	ImageView up;

	LinearLayout orderInfo_ll_more;

	private LinearLayout orderInfo_ll_realmoney;
	private LinearLayout orderInfo_ll_gbjf;
	private LinearLayout orderInfo_ll_zhjf;

	public TextView orderInfo_tv_realmoney;// 实付金额
	public TextView orderInfo_tv_gbjf;// 国银积分支付
	public TextView orderInfo_tv_zhjf;// 转换积分支付

	public boolean isRunning = false;

	/**
	 * Set by parseSubOrders when a suborder has points type "0010"; nothing in this class resets
	 * it.
	 */
	public boolean hasGBJF = false;

	/****** 订单信息 ****************/
	public boolean isShowJFInfo;
	// sipEditText 使用
	private SSipEditText sipEditText;// 加密键盘，与检测页面滚动有关
	private ScrollView out_scrollView;// 页面最外层ScrollView

	int yOffset;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;
		baseAt = this;

		// Registered so the back handlers' ActivityStack.finishAll() can close this screen along
		// with the others.
		ActivityStack.getInstance().push(baseAt);

		load = new LoadingDialog(baseAt, new LoadMessageListener(this));
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		isRunning = true;

	}

	/**
	 * Until this is called sipEditText is null, so afterClickDown and beforeKeyboardShow do
	 * nothing.
	 */
	protected void initSipEditText(SSipEditText sipEditText)
	{
		this.sipEditText = sipEditText;
		this.sipEditText.setSipDelegator(this);
	}

	public void setOnBackListener(BackListener listener)
	{
		this.backListener = listener;
	}

	/**
	 * Needs the layout already set, because every view is looked up by name and head_back is used
	 * without a null check. With isShowOrderInfo false no order views are looked up and those
	 * fields stay null.
	 */
	protected void initTitleBar(String titleText, int titleBarStyle, boolean isShowOrderInfo)
	{
		head_back = (ImageView) findViewById(ResourceUtil.getId(context, "", "head_back"));// 后退
		head_back.setOnClickListener(new BackClickListener(this));

		TextView head_title = (TextView) findViewById(ResourceUtil.getId(context, "", "head_title"));// 名称
		head_title.setText(titleText);

		// 结果页面
		if (titleBarStyle == titleBarStyle_result)
		{
			head_back.setVisibility(View.GONE);
		}

		// 显示上半部订单信息
		if (isShowOrderInfo)
		{
			initTopOrderInfo(isShowOrderInfo);
		}
	}

	/**
	 * All lookups and the arrow wiring come before initViewData, which writes to these views
	 * without null checks.
	 */
	private void initTopOrderInfo(boolean isShowJFInfo)
	{
		orderInfo_tv_amount = (TextView) findViewById(ResourceUtil.getId(context, "", "orderInfo_tv_amount"));// 订单金额
		orderInfo_tv_amount_key = (TextView) findViewById(ResourceUtil.getId(context, "", "orderInfo_tv_amount_key"));// 订单金额关键字
		orderInfo_tv_id = (TextView) findViewById(ResourceUtil.getId(context, "", "orderInfo_tv_id"));// 订单号
		orderInfo_tv_date = (TextView) findViewById(ResourceUtil.getId(context, "", "orderInfo_tv_date"));
		orderInfo_tv_time = (TextView) findViewById(ResourceUtil.getId(context, "", "orderInfo_tv_time"));
		orderInfo_tv_currency = (TextView) findViewById(ResourceUtil.getId(context, "", "orderInfo_tv_currency"));// 币种
		orderInfo_tv_jfType = (TextView) findViewById(ResourceUtil.getId(context, "", "orderInfo_tv_jfType"));
		orderInfo_tv_usejf = (TextView) findViewById(ResourceUtil.getId(context, "", ""));// 使用积分
		orderInfo_ll_merchantName = (LinearLayout) findViewById(ResourceUtil.getId(context, "", "orderInfo_ll_merchantName"));// 商户名称
		orderInfo_tv_shopName = (TextView) findViewById(ResourceUtil.getId(context, "", "orderInfo_tv_shopName"));// 商户名称
		orderInfo_ll_amount = (LinearLayout) findViewById(ResourceUtil.getId(context, "", "orderInfo_ll_amount"));
		orderInfo_tv_jf = (TextView) findViewById(ResourceUtil.getId(context, "", "orderInfo_tv_jf")); // 订单积分数
		orderInfo_ll_jf = (LinearLayout) findViewById(ResourceUtil.getId(context, "", "orderInfo_ll_jf"));

		up = (ImageView) findViewById(ResourceUtil.getId(context, "", "iv_gone"));// 点击收起更多参数
		down = (ImageView) findViewById(ResourceUtil.getId(context, "", "iv_show"));// 点击显示更多参数
		orderInfo_ll_more = (LinearLayout) findViewById(ResourceUtil.getId(context, "", "orderInfo_ll_more"));// 所有参数
		ll_orderInfo_jf = (LinearLayout) findViewById(ResourceUtil.getId(context, "", "ll_orderInfo_jf"));// 积分界面

		orderInfo_ll_realmoney = (LinearLayout) findViewById(ResourceUtil.getId(context, "", "orderInfo_ll_realmoney"));// 实付金额
		orderInfo_ll_gbjf = (LinearLayout) findViewById(ResourceUtil.getId(context, "", "orderInfo_ll_gbjf"));// 国银积分
		orderInfo_ll_zhjf = (LinearLayout) findViewById(ResourceUtil.getId(context, "", "orderInfo_ll_zhjf"));// 转换积分

		orderInfo_tv_realmoney = (TextView) findViewById(ResourceUtil.getId(context, "", "orderInfo_tv_realmoney"));// 实付金额
		orderInfo_tv_gbjf = (TextView) findViewById(ResourceUtil.getId(context, "", "orderInfo_tv_gbjf"));// 使用积分
		orderInfo_tv_zhjf = (TextView) findViewById(ResourceUtil.getId(context, "", "orderInfo_tv_zhjf"));// 使用积分

		down.setOnClickListener(new ShowMoreClickListener(this));

		up.setOnClickListener(new HideMoreClickListener(this));

		initViewData();
	}

	/**
	 * PayConfig.order and its currency must be non-null, or the calls below throw
	 * NullPointerException.
	 */
	private void initViewData()
	{
		orderInfo_tv_shopName.setText(PayConfig.order.merchantName);
		orderInfo_tv_id.setText(PayConfig.order.merchantSeq);
		String transTime = PayConfig.order.transDateTime;
		orderInfo_tv_date.setText(DateUtils2.toDateString(transTime));
		orderInfo_tv_time.setText(DateUtils2.toTimeString(transTime));
		String currencyStr = "";
		if (PayConfig.order.currency.equalsIgnoreCase(""))
		{
			currencyStr = "";
		}
		else
		{
			currencyStr = "";
		}

		orderInfo_tv_currency.setText(currencyStr);
		if (!TextUtils.isEmpty(PayConfig.order.suborders))
		{
			parseSubOrders(PayConfig.order.suborders);
		}
		else
		{
			handleOrder();
		}

		// 积分部分
		if (isShowJFInfo)
		{
			ll_orderInfo_jf.setVisibility(View.VISIBLE);
			orderInfo_tv_jfType.setText(PointsUtils.getPointsTypeName(PayConfig.order.JpType));
			orderInfo_tv_usejf.setText(PayConfig.order.payIntegral);
		}
	}

	/**
	 * 解析子订单
	 */
	private void parseSubOrders(String suborders)
	{
		// Suborders are separated by '^', escaped because split takes a regex; fields inside one
		// suborder are separated by '$'.
		String str[] = suborders.split("\\^");

		for (String subOrder : str)
		{
			// The field between the third and fourth '$' is the points type; the first suborder
			// with "0010" switches the whole summary to the split view.
			int index3 = PayParamUtils.findNthMatchIndex(subOrder, "\\$", 3);
			int index4 = PayParamUtils.findNthMatchIndex(subOrder, "\\$", 4);
			String type = subOrder.substring(index3 + 1, index4);
			if ("0010".equals(type))// 找到了国银积分支付
			{
				hasGBJF = true;
				// The full array is passed, so the split view covers every suborder, and the
				// return skips the plain total below.
				showSubOrdersDetail(str);
				return;
			}
		}

		if (!hasGBJF)
		{
			orderInfo_tv_amount.setText(PayConfig.order.transAmt + "");
		}
	}

	/**
	 * A suborder of channel type "3" fills the points row for its points type ("0001" or "0010");
	 * any other channel type fills the paid-amount row. Example, taking the indexes as positions
	 * of the nth '$': in "A$3$12.50$0010$" they are 1, 3, 9 and 14, so type is "3", je is "12.50"
	 * and the "0010" row shows 12.50.
	 */
	private void showSubOrdersDetail(String[] str)
	{
		// 至少有一个积分是3[通道类型(0：订单金额，1：信用卡，2：借记卡，3：积分)$交易金额$积分类型（0001：移动积分，0010：国银积分）^]
		// 交易金额
		orderInfo_tv_amount_key.setText("");
		// Double.parseDouble throws NumberFormatException if transAmt is not numeric; e.g. "5"
		// gives 2000.0 to PayParamUtils.formatInteger.
		String amount = PayParamUtils.formatInteger(Double.parseDouble(PayConfig.order.transAmt) * 400);
		orderInfo_tv_amount.setText(amount + "");

		for (String subOrder : str)
		{
			int index1 = PayParamUtils.findNthMatchIndex(subOrder, "\\$", 1);
			int index2 = PayParamUtils.findNthMatchIndex(subOrder, "\\$", 2);
			int index3 = PayParamUtils.findNthMatchIndex(subOrder, "\\$", 3);
			int index4 = PayParamUtils.findNthMatchIndex(subOrder, "\\$", 4);

			String type = subOrder.substring(index1 + 1, index2);
			String je = subOrder.substring(index2 + 1, index3);

			if ("3".equals(type))
			{
				String jfType = subOrder.substring(index3 + 1, index4);
				// A points suborder with a type other than "0001" or "0010" changes no row.
				if ("0001".equals(jfType))// 移动积分
				{// 转换积分
					orderInfo_ll_zhjf.setVisibility(View.VISIBLE);
					orderInfo_tv_zhjf.setText(je + "");
				}
				else if ("0010".equals(jfType))// 国银积分
				{

					orderInfo_ll_gbjf.setVisibility(View.VISIBLE);
					orderInfo_tv_gbjf.setText(je + "");
				}
			}
			else
			{
				// Each non-points suborder overwrites this row, so only the last one's amount
				// stays.
				orderInfo_ll_realmoney.setVisibility(View.VISIBLE);
				orderInfo_tv_realmoney.setText(je + "");
			}
		}
	}

	/**
	 * 处理订单
	 */
	private void handleOrder()
	{
		// Points count only when JpType and payIntegral are both non-null and non-empty; otherwise
		// the points row is hidden and the plain total shown.
		if (!"".equals(PayConfig.order.JpType) && !"".equals(PayConfig.order.payIntegral) && PayConfig.order.JpType != null
				&& PayConfig.order.payIntegral != null)
		{
			double pre = Double.valueOf(PayConfig.order.transAmt);
			double payIntegral = Double.valueOf(PayConfig.order.payIntegral);
			double limit = PointsUtils.getPointsLimit(PayConfig.order.JpType);
			// Points become cash by dividing by the per-type limit; e.g. if the limit were 100,
			// 1500 points give 15.0, and with transAmt "15" the order counts as paid fully in
			// points.
			payIntegral = payIntegral / limit;

			// Exact double comparison, so values differing only by rounding go to the mixed
			// branch.
			if (pre == payIntegral)// 全部使用积分支付
			{
				orderInfo_ll_jf.setVisibility(View.VISIBLE);
				orderInfo_tv_jf.setText(PayConfig.order.payIntegral + "");
				orderInfo_ll_amount.setVisibility(View.GONE);
			}
			else
			{
				if (payIntegral == 0)
				{
					orderInfo_ll_amount.setVisibility(View.VISIBLE);
					orderInfo_tv_amount.setText(PayConfig.order.transAmt + "");
					orderInfo_ll_jf.setVisibility(View.GONE);
				}
				else
				{
					// Cash remainder rounded half-up to two places; e.g. 20 - 12.5 gives 7.5, and
					// doubleValue makes the text "7.5", not "7.50". In this case the merchant,
					// amount and points rows are each set to 37dp, converted by
					// ScreenUtils.dip2px.
					BigDecimal b = new BigDecimal(pre - payIntegral);
					double jinE = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();// 实际支付

					((LinearLayout.LayoutParams) orderInfo_ll_merchantName.getLayoutParams()).height = ScreenUtils.dip2px(context, 37);
					((LinearLayout.LayoutParams) orderInfo_ll_amount.getLayoutParams()).height = ScreenUtils.dip2px(context, 37);
					((LinearLayout.LayoutParams) orderInfo_ll_jf.getLayoutParams()).height = ScreenUtils.dip2px(context, 37);

					orderInfo_tv_amount_key.setText("");
					orderInfo_ll_amount.setVisibility(View.VISIBLE);
					orderInfo_tv_amount.setText(jinE + "");
					orderInfo_ll_jf.setVisibility(View.VISIBLE);
					orderInfo_tv_jf.setText(PayConfig.order.payIntegral + "");
				}
			}
		}
		else
		{
			orderInfo_ll_jf.setVisibility(View.GONE);
			orderInfo_tv_amount.setText(PayConfig.order.transAmt + "");
		}
	}

	/**
	 * 返回键
	 */
	@Override
	public void onBackPressed()
	{
		// Same rule as BackClickListener, so the hardware back key and the title bar arrow behave
		// alike.
		if (backListener != null)
		{
			backListener.onBack();
		}
		else
		{
			ActivityStack.getInstance().finishAll();
		}
	}

	/**
	 * Installed through setOnBackListener to replace the default of finishing every activity in
	 * ActivityStack.
	 */
	public interface BackListener
	{
		void onBack();
	}

	/**
	 * 加载提示框
	 */
	public void show()
	{
		// load is built in onCreate; show or dismiss before that throws NullPointerException.
		load.show();
	}

	public void dismiss()
	{
		load.dismiss();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// baseAt is cleared, so LoadMessageListener reads null from it after this point.
		isRunning = false;

		this.baseAt = null;
	}

	public void logout()
	{
		HttpRequester.getInstance(context).logout();
	}

	public int getWindowHeight()
	{
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return getWindowManager().getDefaultDisplay().getHeight();
	}

	@Override
	public void afterClickDown(SipEditText editText)
	{
		// Hides the SSipEditText given to initSipEditText, whichever editText raised the callback.
		if (this.sipEditText != null)
		{
			this.sipEditText.hideSecurityKeyBoard();
		}
	}

	@Override
	public void afterKeyboardHidden(SipEditText editText, int keyboardHeight)
	{
		if (out_scrollView != null)
		{
			out_scrollView.scrollTo(0, 0);
		}
	}

	@Override
	public void beforeKeyboardShow(SipEditText editText, int keyboardHeight)
	{
		if (this.sipEditText != null && out_scrollView != null)
		{
			int[] location = new int[2];
			this.sipEditText.getLocationOnScreen(location);

			int y = location[1];
			// dif is the pixel gap between the field's bottom and the display's bottom; e.g.
			// display 1920, field top 1500, height 120 gives 300, and a 600 px keyboard scrolls
			// the page by 300 so the field sits just above it.
			int dif = getWindowHeight() - y - this.sipEditText.getHeight();

			if (dif < keyboardHeight)
			{
				out_scrollView.scrollTo(0, keyboardHeight - dif);
			}

		}
	}

	// 根据不同的输赢，发送不同的广播
	public void sendResult(int Code, String ResMsg, String Plain, String Signature)
	{
		// Plain and Signature are left out when null or empty, while Code and ResMsg are always
		// put; setPackage below keeps delivery inside this app's package.
		String action = GLsmkPay.ACTION_RESULT;
		Intent intent = new Intent(action);
		JSONObject resultObject = new JSONObject();
		resultObject.put("Code", Code);

		if (!TextUtils.isEmpty(Plain))
		{
			resultObject.put("Plain", Plain);
		}

		if (!TextUtils.isEmpty(Signature))
		{
			resultObject.put("Signature", Signature);
		}

		resultObject.put("ResMsg", ResMsg);

		intent.putExtra(GLsmkPay.PAY_RESULT, resultObject.toString());
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	// 支付成功
	public void sendSuccessResult(String plain, String signature)
	{
		// Fixed Code 200 and empty ResMsg; unlike sendResult, Plain and Signature are put even
		// when empty.
		String action = GLsmkPay.ACTION_RESULT;
		Intent intent = new Intent(action);
		JSONObject resultObject = new JSONObject();
		resultObject.put("Code", 200);
		resultObject.put("Plain", plain);
		resultObject.put("Signature", signature);
		resultObject.put("ResMsg", "");
		intent.putExtra(GLsmkPay.PAY_RESULT, resultObject.toString());
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	// 支付失败
	public void sendFailResult(int code, String ResMsg)
	{
		String action = GLsmkPay.ACTION_RESULT;
		Intent intent = new Intent(action);
		JSONObject resultObject = new JSONObject();
		resultObject.put("Code", code);
		resultObject.put("ResMsg", ResMsg);

		intent.putExtra(GLsmkPay.PAY_RESULT, resultObject.toString());
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	// 支付取消
	public void sendCancelResult()
	{
		String action = GLsmkPay.ACTION_RESULT;
		Intent intent = new Intent(action);
		JSONObject resultObject = new JSONObject();
		resultObject.put("Code", 300);
		resultObject.put("ResMsg", "");

		intent.putExtra(GLsmkPay.PAY_RESULT, resultObject.toString());
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

}
