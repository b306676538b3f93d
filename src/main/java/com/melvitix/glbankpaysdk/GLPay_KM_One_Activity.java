/*
 * First step of card-and-password payment. The user enters a card number, plus phone, CVC2 and
 * expiry when the card type ends in "D", and a picture verification code. The details are then
 * sent through queryCardInfo. Leaving the card field runs checkCardNo on the typed or stored
 * number. saveCardInfo persists cardNum and cardType to the "open" preferences, and every onResume
 * reads them back, masks the number and shows the card type. next(View) runs validateInput and
 * calls submitCardInfo only on success. checkMerchant queries merchant info and hands its callback
 * argument to MerchantCheckCallback.
 */
package com.melvitix.glbankpaysdk;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.PayParamUtils;
import com.melvitix.Utils.ToastUtils2;
import com.melvitix.base.BaseActivity;
import com.melvitix.base.HttpRequester;
import com.melvitix.customview.imagetoken.ImageToken;

import java.util.HashMap;
import java.util.Map;

/**
 * 优化的卡密支付页面验证合并
 * 
 */
public class GLPay_KM_One_Activity extends BaseActivity implements View.OnFocusChangeListener {

	/**
	 * cardTypeView 卡类型提示 creditHintLayout信用卡信息布局
	 * phoneNumEdit 信用卡电话 cardNumEdit 信用卡卡号 cvc2Edit,validDateEdit cvc2码和有效期
	 * verifyCodeEdit 验证码的输入框,imageToken 验证码的图片
	 */
	TextView cardTypeView;
	LinearLayout creditHintLayout;
	EditText cvc2Edit, validDateEdit, phoneNumEdit;
	private EditText verifyCodeEdit;
	// 账号
	EditText cardNumEdit;
	/**
	 * otherPayWayView 其他支付方式的跳转
	 */
	private TextView otherPayWayView;

	/**
	 * Holds the picture code that the input is matched against, ignoring case. It is refreshed on
	 * each resume and after a wrong entry.
	 */
	private ImageToken imageToken;
	private JSONObject intentParams;

	HttpRequester bankApi = HttpRequester.getInstance(this);

	// 支付卡号
	String cardNum;
	/**
	 * cardType 传入的卡类型
	 */
	String cardType;
	/**
	 * The same "open" preferences file as the confirmation screen, but this screen uses its own
	 * keys, cardnumber and cardtype.
	 */
	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResId(getApplication(), "layout",
				"gl_activity_km_one_main"));
		//解析传入的参数
		parseIntent();
		//初始化界面
		initViews();

	}

	@Override
	protected void onResume() {
		// Each resume loads a new picture code and clears the typed one, so a code from an earlier
		// visit no longer matches.
		super.onResume();
		//刷新图片验证码
		imageToken.refresh();
		verifyCodeEdit.setText("");
		//恢复保存的卡信息
		restoreCardInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 初始化界面视图
	 */
	private void initViews() {
		initTitleBar("卡密支付录入", 0, true);

		prefs = getSharedPreferences("open", MODE_PRIVATE);
		cardNumEdit = (EditText) findViewById(ResourceUtil.getResId(context, "id", "gl_km_cardNum_et"));
		phoneNumEdit = (EditText) findViewById(ResourceUtil.getResId(context, "id", "gl_km_phoneNum_et"));
		cvc2Edit = (EditText) findViewById(ResourceUtil.getResId(context, "id", "gl_km_CVC2_et"));
		validDateEdit = (EditText) findViewById(ResourceUtil.getResId(context, "id", "gl_km_validitDate_et"));
		verifyCodeEdit = (EditText) findViewById(ResourceUtil.getResId(context, "id","gl_km_verify_et"));
		otherPayWayView = (TextView) findViewById(ResourceUtil.getResId(context, "id","gl_km_otherPayWay_tv"));
		cardTypeView = (TextView) findViewById(ResourceUtil.getResId(context, "id","tv_km_cardType"));

		creditHintLayout = (LinearLayout) findViewById(ResourceUtil.getResId(context, "id", "gl_km_creditHint_ll"));
		imageToken = (ImageToken) findViewById(ResourceUtil.getResId(context, "id", "gl_km_imageToken"));

		cardNumEdit.setOnFocusChangeListener(this);
		cardNumEdit.setOnKeyListener(new CardNumBackKeyListener(this));

		cardNumEdit.setOnTouchListener(new CardNumTouchListener(this));
		// 点击别的支付
		otherPayWayView.setOnClickListener(new OtherPayWayClickListener(this));

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v.getId() == ResourceUtil.getResId(context, "id", "gl_km_cardNum_et")) {
			// Queries only when the card field loses focus.
			if (!cardNumEdit.hasFocus()) {
				queryCardType();
			}
		}
	}

	/**
	 * 校验 卡的类型
	 */
	private void queryCardType() {
		Map<String, String> params = new HashMap<String, String>();
		// A masked display means the visible text is not the card number, so the stored cardNum is
		// sent instead.
		params.put("AcctNo", PayParamUtils.isMasked(cardNumEdit.getText().toString()) ? cardNum : cardNumEdit.getText().toString().trim());
		bankApi.showLoading();
		bankApi.checkCardNo(params, new CardTypeCheckCallback(GLPay_KM_One_Activity.this));
	}

	/**
	 * 校验 卡的类型之后存贮当前的信息 1借记卡还是D信用卡
	 */
	final void saveCardInfo() {
		// Called after the card check, so the next onResume shows this card and type.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("cardnumber", cardNum);
		editor.putString("cardtype", cardType);
		editor.commit();
	}

	/**
	 * 标记过后的显示信息
	 */
	private void restoreCardInfo() {
		// Runs after onCreate, so the cardType read from the intent is replaced by the saved one,
		// or by "" when nothing was saved. An empty type matches neither branch and leaves the
		// label and the credit layout as they were.
		cardNum = prefs.getString("cardnumber", "");
		cardNumEdit.setText(PayParamUtils.maskCardNumber(cardNum));
		cardType = prefs.getString("cardtype", "");

		if (cardType.equals("D")) {
			cardTypeView.setText("信用卡");
			creditHintLayout.setVisibility(View.VISIBLE);
		} else if (cardType.equals("1")) {
			cardTypeView.setText("借记卡");
			creditHintLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 提交卡信息
	 */
	private void submitCardInfo() {
		Map<String, String> params = new HashMap<String, String>();

		// The same masked-display rule as in queryCardInfo's caller decides which number goes out.
		if (PayParamUtils.isMasked(cardNumEdit.getText().toString())) {
			params.put("AcctNo", cardNum);
		} else {
			params.put("AcctNo", cardNumEdit.getText().toString().trim());
		}

		params.put("AcctType", cardType);
		// Types ending in "D" also send expiry, CVV and phone.
		if (cardType.endsWith("D")) {
			params.put("ValDate", validDateEdit.getText().toString().trim());
			params.put("CVV", cvc2Edit.getText().toString().trim());
			params.put("TelPhone", phoneNumEdit.getText().toString().trim());
		}
		bankApi.showLoading();
		bankApi.queryCardInfo(params, new CardInfoSubmitCallback(GLPay_KM_One_Activity.this));

	}

	/**
	 * 商户信息校验
	 */
	final void checkMerchant(final Object callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("MerchantId", PayConfig.order.merchantId);
		// The callback argument is passed on unchanged to the merchant-check result handler.
		bankApi.queryMerchantInfo(params, new MerchantCheckCallback(GLPay_KM_One_Activity.this, callback));
	}

	/**
	 * 输入合法性校验
	 * 
	 * @return boolean
	 */
	private boolean validateInput() {
		// The length checked is that of the text shown, masked or not. 16 to 21 characters pass.
		if (TextUtils.isEmpty(cardNumEdit.getText().toString().trim())) {
			ToastUtils2.showShortToast(context, "支付卡号不能为空");
			return false;
		}else if (cardNumEdit.getText().toString().trim().length() > 21
				 || cardNumEdit.getText().toString().trim().length() < 16 ) {
			ToastUtils2.showShortToast(context, "支付卡号长度在16-21位之间");
			return false;
		}

		if (cardType.endsWith("D")) {
			if (TextUtils.isEmpty(phoneNumEdit.getText().toString().trim())) {
				ToastUtils2.showShortToast(context, "手机号码不能为空");
				return false;
			}
			if (TextUtils.isEmpty(cvc2Edit.getText().toString().trim())) {
				ToastUtils2.showShortToast(context, "信用卡CVC2码不能为空");
				return false;
			}
			if (TextUtils.isEmpty(validDateEdit.getText().toString().trim())) {
				ToastUtils2.showShortToast(context, "信用卡有效日期不能为空");
				return false;
			}
		}

		if (TextUtils.isEmpty(verifyCodeEdit.getText().toString().trim())) {
			ToastUtils2.showShortToast(context, "验证码不能为空");
			return false;
		}

		// The comparison ignores case. A mismatch clears the input and loads a new picture, so a
		// fresh code must be typed.
		if (!verifyCodeEdit.getText().toString().trim().equalsIgnoreCase(imageToken.getTokenCode())) {
			ToastUtils2.showShortToast(context, "验证码错误");
			verifyCodeEdit.setText("");
			imageToken.refresh();
			return false;
		}
		return true;
	}

	public void next(View v) {
		if (validateInput()) {
			submitCardInfo();
		}
	}

	/**
	 * 解析接口传递过来的参数
	 */
	private void parseIntent() {
		Intent intent = getIntent();
		intentParams = JSONObject.parseObject(intent
				.getStringExtra("parameter"));
		// The value read here is replaced by the saved type when onResume runs.
		cardType = intentParams.getString("CardTypeList");
		//CardTypeList=1代表是借记卡
	}

}
