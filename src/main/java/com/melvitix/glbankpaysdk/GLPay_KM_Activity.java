/*
 * Card-and-PIN payment confirmation for the order held in PayConfig.order. The user either picks a
 * saved account from a spinner or types a card number, then enters the withdrawal PIN on a secure
 * keyboard and an SMS code, and the payment goes through cardPwdPay. onCreate runs parseIntent,
 * initViews and initPayAccountList in that order, because cardType must be read first and the
 * views must exist before the account list fills them. Leaving the card-number field, or restoring
 * a saved number, calls requestSmsCode, which sends the card to checkCardNo with an SMS flag. When
 * the order carries a BillNum, installment plans are fetched, and calculateInstallments turns raw
 * rate rows into display amounts.
 */
package com.melvitix.glbankpaysdk;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.PayParamUtils;
import com.melvitix.Utils.ToastUtils2;
import com.melvitix.adapter.TextSpinnerAdapter;
import com.melvitix.base.BaseActivity;
import com.melvitix.base.HttpRequester;
import com.melvitix.customview.SMSAuthCode;
import com.melvitix.customview.ZPassGuardEdit;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 卡密支付页面
 * 
 */
public class GLPay_KM_Activity extends BaseActivity implements
		View.OnFocusChangeListener {
	Button selectWayButton;
	TextView phoneNumView;

	EditText cardNumEdit;
	private EditText cvc2Edit, validDateEdit;

	private ZPassGuardEdit drawPwdEdit;
	LinearLayout creditHintLayout, phoneNumLayout;
	Spinner cardAccountSpinner;
	private SpinnerAdapter cardAccountAdapter;
	private TextView otherPayWayView;
	SMSAuthCode smsAuthCode;

	Spinner installmentSpinner;
	SpinnerAdapter installmentAdapter;
	LinearLayout installmentLayout;
	/**
	 * Chosen installment count. When it is empty or "0", submitPayment leaves DpstNum out.
	 */
	String installmentNum;
	private LinearLayout containerLayout;

	/**
	 * The label initPayAccountList gives selectWayButton while the account spinner is shown.
	 * onFocusChange compares the button text against it.
	 */
	String manualInputText = "手工输入";
	String dropdownText = "下拉选择";

	JSONObject intentParams;

	/**
	 * Must hold _tokenName before submitPayment runs, or the getString call there fails on null.
	 */
	JSONObject sessionParams;

	/**
	 * Sent as SmsSeqNo alongside the SMS code.
	 */
	String smsSeqNo;

	/**
	 * Taken from CardTypeList. Types ending in "D" make validateInput require CVC2 and expiry, and
	 * the exact value "D" makes submitPayment send them.
	 */
	String cardType;

	/**
	 * The real card number. The edit text may show only a masked copy, so requests read this field
	 * instead.
	 */
	String cardNum;

	private SharedPreferences prefs;

	private String validDate;

	private String cvv;

	private Button submitButton;

	// 选择支付卡号

	List<String> payAcctList;

	HttpRequester bankApi = HttpRequester.getInstance(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResId(getApplication(), "layout", "gl_activity_km"));
		parseIntent();
		initViews();
		initPayAccountList();
	}

	/**
	 * 初始化界面视图
	 */
	private void initViews() {
		initTitleBar("卡密支付确认", 0, true);

		// Private "open" preferences, where saveLastCardNum keeps the card number under
		// lastCardNum.
		prefs = getSharedPreferences("open", MODE_PRIVATE);
		selectWayButton = (Button) findViewById(ResourceUtil.getResId(context, "id","gl_km_selectWay_btn"));
		cardNumEdit = (EditText) findViewById(ResourceUtil.getResId(context, "id","gl_km_cardNum_et"));
		phoneNumView = (TextView) findViewById(ResourceUtil.getResId(context, "id","gl_km_phoneNum_tv"));
		cvc2Edit = (EditText) findViewById(ResourceUtil.getResId(context, "id","gl_km_CVC2_et"));
		validDateEdit = (EditText) findViewById(ResourceUtil.getResId(context, "id","gl_km_validitDate_et"));
		otherPayWayView = (TextView) findViewById(ResourceUtil.getResId(context, "id","gl_km_otherPayWay_tv"));
		creditHintLayout = (LinearLayout) findViewById(ResourceUtil.getResId(context, "id","gl_km_creditHint_ll"));
		phoneNumLayout = (LinearLayout) findViewById(ResourceUtil.getResId(context, "id","gl_km_phoneNum_ll"));
		cardAccountSpinner = (Spinner) findViewById(ResourceUtil.getResId(context, "id","gl_km_cardAccount_sp"));
		containerLayout = (LinearLayout) findViewById(ResourceUtil.getResId(context, "id","gl_km_container_ll"));
		submitButton = (Button) findViewById(ResourceUtil.getResId(context, "id","gl_km_submit"));

		drawPwdEdit = (ZPassGuardEdit) findViewById(ResourceUtil.getResId(context, "id","gl_km_confirm_drawPwd_tv"));
		// Scroll settings are given before the PassGuard keyboard is initialised, so the PIN field
		// can be scrolled within containerLayout.
		drawPwdEdit.needScrollView(true);
		drawPwdEdit.setScrollView(containerLayout);
		drawPwdEdit.initPassGuardKeyBoard();
		smsAuthCode = (SMSAuthCode) findViewById(ResourceUtil.getResId(baseAt, "id","gl_km_confirm_smsAuthCode"));
		// The SMS widget and the submit button start disabled and stay that way until
		// setSmsEnabled(true) is called.
		setSmsEnabled(false);
		smsAuthCode.setOnGetSms(new KmSmsAuthCodeListener(this));

		installmentSpinner = (Spinner) findViewById(ResourceUtil.getResId(context, "id","gl_kj_installment_info_sp"));
		installmentLayout = (LinearLayout) findViewById(ResourceUtil.getResId(context, "id","ll_installment"));

		// Only an order with a bill number shows the installment row, changes the hint to ask for
		// a credit card and queries plans for its merchant and amount.
		if (!TextUtils.isEmpty(PayConfig.order.BillNum)) {
			cardNumEdit.setHint("请输入信用卡号");
			installmentLayout.setVisibility(View.VISIBLE);
			loadInstallmentInfo(PayConfig.order.merchantId,
					PayConfig.order.transAmt);
		}
		cardNumEdit.setOnFocusChangeListener(this);
		cardNumEdit.setOnKeyListener(new HideKeyboardOnBackListener(this));
		cardNumEdit.setOnTouchListener(new FocusOnTouchListener(this));
		otherPayWayView.setOnClickListener(new HotlineClickListener(this));
		selectWayButton.setOnClickListener(new ModeToggleClickListener(this));

	}

	private void initPayAccountList() {

		// A '#'-separated account list switches to spinner mode. For example, "A#B" gives two
		// entries with "A" selected first. The manual field is hidden and the toggle shows
		// manualInputText.
		if (PayConfig.order != null
				&& !TextUtils.isEmpty(PayConfig.order.payAcctList)) {
			cardAccountSpinner.setVisibility(View.VISIBLE);
			cardNumEdit.setVisibility(View.GONE);
			selectWayButton.setVisibility(View.VISIBLE);
			selectWayButton.setText(manualInputText);
			// Arrays.asList returns a fixed-size list backed by the split array.
			payAcctList = Arrays.asList(PayConfig.order.payAcctList.split("#"));
			cardAccountAdapter = new TextSpinnerAdapter(context, payAcctList);
			cardAccountSpinner.setAdapter(cardAccountAdapter); // 设置账户选择列表的适配器
			cardAccountSpinner.setSelection(0); // 设置spinner初始显示的条目
			cardAccountSpinner
					.setOnItemSelectedListener(new KmSpinnerSelectListener(this)); // 添加事件监听

		} else {
			// Without a list, the manual field is used and the last saved number is restored,
			// which can itself trigger the SMS request.
			cardAccountSpinner.setVisibility(View.GONE);
			cardNumEdit.setVisibility(View.VISIBLE);
			selectWayButton.setVisibility(View.GONE);
			restoreLastCardNum();

		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v.getId() == ResourceUtil.getResId(context, "id", "gl_km_cardNum_et")) {
			// Acts only when focus is lost and the toggle label is not manualInputText.
			if (!cardNumEdit.hasFocus()
					&& !selectWayButton.getText().equals(manualInputText)) {
				// If the field shows a masked number, the stored cardNum is kept, because the
				// visible text is not the real number.
				cardNum = PayParamUtils.isMasked(cardNumEdit.getText().toString()) ? cardNum : cardNumEdit.getText().toString().trim();
				requestSmsCode();
			}
		}
	}

	/**
	 * 请求发送短信验证码
	 */
	final void requestSmsCode() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sendSms", "1");
		params.put("AcctNo", cardNum);
		params.put("MerchantId", PayConfig.order.merchantId);
		params.put("CCSupport", PayConfig.order.CCSupport);
		bankApi.showLoading();
		bankApi.checkCardNo(params, new CardCheckCallback(GLPay_KM_Activity.this));
	}

	/**
	 * Unlike the other queries, this one does not call showLoading first.
	 */
	final void queryCardType() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("AcctNo", cardNum);
		params.put("AcctType", cardType);
		bankApi.queryCardInfo(params, new CardInfoQueryCallback(this));

	}

	/**
	 * 查询分期信息
	 */
	final void queryInstallmentPlan() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("AcctNo", cardNum);
		params.put("AcctType", cardType);
		params.put("TransAmount", PayConfig.order.transAmt);
		bankApi.showLoading();
		bankApi.queryInstallmentPlan(params, new InstallmentPlanCallback(this));
	}

	

	/**
	 * 输入合法性校验
	 * 
	 * @return boolean
	 */
	private boolean validateInput() {
		// The length rule applies only when no account list exists. 16 to 21 characters pass, so
		// 15 or 22 is refused. cardType must be non-null for the endsWith check below.
		if (TextUtils.isEmpty(PayConfig.order.payAcctList)) {
			if (TextUtils.isEmpty(cardNumEdit.getText().toString().trim())) {
				ToastUtils2.showShortToast(context, "支付卡号不能为空");
				return false;
			} else if (cardNumEdit.getText().toString().trim().length() > 21
					|| cardNumEdit.getText().toString().trim().length() < 16) {
				ToastUtils2.showShortToast(context, "支付卡号长度在16-21位之间");
				return false;
			}
		}

		// validDate and cvv are captured before the empty checks so that submitPayment can read
		// them later.
		if (cardType.endsWith("D")) {
			validDate = validDateEdit.getText().toString().trim();
			cvv = cvc2Edit.getText().toString().trim();
			if (TextUtils.isEmpty(cvc2Edit.getText().toString().trim())) {
				ToastUtils2.showShortToast(context, "信用卡CVC2码不能为空");
				return false;
			}
			if (TextUtils.isEmpty(validDateEdit.getText().toString().trim())) {
				ToastUtils2.showShortToast(context, "信用卡有效日期不能为空");
				return false;
			}
		}

		// PIN first, then an SMS code that is present and still valid. An expired code resets the
		// SMS timer.
		if (TextUtils.isEmpty(drawPwdEdit.getText().toString().trim())) {
			ToastUtils2.showShortToast(context, "请输入取款密码");
			return false;
		}
		if (TextUtils.isEmpty(smsAuthCode.getPass())) {
			// 短信验证码为空
			ToastUtils2.showShortToast(context, "请输入短信验证码");
			return false;
		}
		if (!smsAuthCode.isAvailable()) {
			// 短信验证码已失效
			ToastUtils2.showShortToast(context, "短信验证码已失效请重新获取");
			smsAuthCode.resetTimer();
			return false;
		}

		return true;
	}

	/**
	 * 提交支付交易
	 */
	private void submitPayment() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("MerchantId", PayConfig.order.merchantId); // 商户编号
		params.put("MerchantSeqNo", PayConfig.order.merchantSeq); // 商户流水号
		params.put("MerchantDateTime", PayConfig.order.transDateTime); // 商户处理时间
		params.put("TransAmount", PayConfig.order.transAmt); // 交易金额
		params.put("MerchantUrl", PayConfig.order.merURL); // 商户返回web服务地址
		params.put("MerchantUrl1", ""); // 商户返回页面地址
		params.put("Plain", PayConfig.hintMessage);
		params.put("Signature", PayConfig.merchantNo);
		params.put("MsgExt", PayConfig.order.MsgExt);
		params.put("CifNo", "");
		params.put("PayAcctNo", cardNum); // 支付卡号
		params.put("PayAcctType", cardType); // 支付卡类型
		params.put("PayType", PayConfig.order.payType);
		// Points are sent only when both payIntegral and JpType are non-empty.
		if (!TextUtils.isEmpty(PayConfig.order.payIntegral)
				&& !TextUtils.isEmpty(PayConfig.order.JpType)) { // 积分信息
			params.put("Integral", PayConfig.order.payIntegral);
			params.put("JpType", PayConfig.order.JpType);
		}
		// Expiry, CVV and an empty PayTimes are added only when cardType is exactly "D".
		if (cardType.equals("D")) {
			params.put("PayTimes", ""); // 支付期数
			params.put("ValDate", validDate); // 有效期
			params.put("CVV", cvv); // cvv
		}
		params.put("ChannelId", "05"); // 来源渠道
		params.put("CheckFlag", "1");
		params.put("CheckSignFlag", "0");
		params.put("PwdVersion", "1");
		// The PIN is sent as the secure keyboard's encrypted value with that field's server
		// random.
		params.put("Password", drawPwdEdit.getPWDEncrypt());
		params.put("ServerRandom", drawPwdEdit.getSERVER_RANDOM());

		params.put("UserType", "1"); // 用户渠道
		params.put("Remark1", PayConfig.order.productInfo); // 备注1->商品信息
		params.put("Remark2", ""); // 备注2
		params.put("SmsSeqNo", smsSeqNo); // 短信验证码标示码
		params.put("SMSCode", smsAuthCode.getPass()); // 短信码
		params.put("_tokenName", sessionParams.getString("_tokenName"));
		// For example, "6" is sent as DpstNum, while "" and "0" add nothing.
		if (!TextUtils.isEmpty(installmentNum) && !installmentNum.equals("0")) {
			params.put("DpstNum", installmentNum);
		}
		bankApi.showLoading();
		bankApi.cardPwdPay(params, new KmPayResultCallback(this));
	}

	final void queryMerchantInfo() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("MerchantId", PayConfig.order.merchantId);
		bankApi.queryMerchantInfo(params, new TokenNameQueryCallback(this));
	}

	public void submit(View v) {
		if (validateInput()) {
			submitPayment();
		}
	}

	private void parseIntent() {
		Intent intent = getIntent();
		intentParams = JSONObject.parseObject(intent
				.getStringExtra("parameter"));
		// The intent must carry a JSON "parameter" extra, and CardTypeList from it sets cardType.
		cardType = intentParams.getString("CardTypeList");
	}

	private void loadInstallmentInfo(String merchantId, String transAmt) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("MerchantId", merchantId);
		params.put("TransAmt", transAmt);
		bankApi.queryInstallmentInfo(params, new KmInstallmentCallback(this));
	}

	/**
	 * Turns each {num, rate} row into display strings, with rate taken as a percent of the whole
	 * amount. Null input returns null, an empty array returns an empty array, and a non-numeric
	 * num or rate throws NumberFormatException.
	 */
	JSONArray calculateInstallments(double amount,
			JSONArray installments) {

		if (installments == null) {
			return null;
		}

		JSONArray list = new JSONArray();

		JSONObject json;
		for (int i = 0; i < installments.size(); i++) {
			json = installments.getJSONObject(i);
			int num = Integer.parseInt(json.getString("num"));
			double rate = Double.parseDouble(json.getString("rate"));

			double rateRatio = rate / 100;

			// For amount 1000 and rate 6, rateRatio is 0.06, payAllAmount is 1060 and allRate is
			// 60.
			double payAllAmount = amount * (1.0 + rateRatio);// 实付金额 = 商品金额+利息
			double allRate = amount * rateRatio;// 总费率利息

			double mouthRate;
			double mouthPay;

			// With num 12, mouthRate is 0.5 and mouthPay is 1000/12, about 83.33, which splits the
			// goods amount without the interest. With num 0 there is a single payment of the full
			// 1060.
			if (num != 0) {

				mouthRate = rate / num;// 月费率利息
				mouthPay = amount / num;// 月平均支付

			} else {
				mouthRate = 0;
				mouthPay = payAllAmount;

			}

			JSONObject item = new JSONObject();
			item.put("num", num + "");
			item.put("allRate", PayParamUtils.formatDecimal2(allRate));
			item.put("mouthRate", PayParamUtils.formatDecimal2(mouthRate));
			item.put("payAmount", PayParamUtils.formatAmount(payAllAmount));
			item.put("mouthPay", PayParamUtils.formatAmount(mouthPay));

			list.add(item);
		}

		return list;
	}

	/**
	 * 保存最后一次的卡号
	 * */
	final void saveLastCardNum() {
		// commit writes the preference synchronously.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("lastCardNum", cardNum);
		editor.commit();
	}

	private void restoreLastCardNum() {
		// Defaults to empty when nothing was saved. In that case the masked text is shown but no
		// SMS request is made.
		cardNum = prefs.getString("lastCardNum", "");
		cardNumEdit.setText(PayParamUtils.maskCardNumber(cardNum));
		if (!TextUtils.isEmpty(cardNum)) {
			requestSmsCode();
		}
	}

	/**
	 * The SMS widget and the submit button are toggled together, so submitting is possible only
	 * while SMS entry is.
	 */
	final void setSmsEnabled(boolean enabled) {
		smsAuthCode.setEnabled(enabled);
		submitButton.setEnabled(enabled);
	}
}
