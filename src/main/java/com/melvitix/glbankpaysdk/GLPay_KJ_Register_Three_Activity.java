/*
 * Third registration step: it takes the JSON built by the earlier steps from the "userInfo" extra,
 * adds a phone number and an SMS code, and submits the full registration. smsAuthCode is given a
 * ResendSmsCodeListener built on this activity, and requestSmsCode posts the phone number to
 * sendSmsCode. next runs validateInput and then submitRegister. Two separate codes are involved:
 * the SMS code held by smsAuthCode, and an image code typed into verifyCodeEdit and checked
 * locally against imageToken.
 */
package com.melvitix.glbankpaysdk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.ToastUtils2;
import com.melvitix.base.BaseActivity;
import com.melvitix.base.HttpRequester;
import com.melvitix.customview.SMSAuthCode;
import com.melvitix.customview.imagetoken.ImageToken;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册第三页
 */
public class GLPay_KJ_Register_Three_Activity extends BaseActivity {
	private EditText phoneEdit;
	private EditText verifyCodeEdit;
	SMSAuthCode smsAuthCode;

	private ImageToken imageToken;
	private JSONObject userInfo;

	HttpRequester requester = HttpRequester.getInstance(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getIdentifier(context, "layout", "gl_activity_kj_register_three"));
		// userInfo must be parsed before any submit, because submitRegister reads most of its
		// fields from it.
		parseUserInfo();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so each visit gets a new image code and an empty
		// code field.
		resetVerifyCode();
	}

	private void initViews() {
		initTitleBar("注册", 0, false);
		phoneEdit = (EditText) findViewById(ResourceUtil.getIdentifier(context, "id", "gl_kj_rg_phoneNum_tv"));
		verifyCodeEdit = (EditText) findViewById(ResourceUtil.getIdentifier(context, "id", "gl_kj_rg_verify_et"));
		smsAuthCode = (SMSAuthCode) findViewById(ResourceUtil.getIdentifier(context, "id", "gl_km_confirm_smsAuthCode"));
		imageToken = (ImageToken) findViewById(ResourceUtil.getIdentifier(context, "id", "gl_kj_rg_imageToken"));
		smsAuthCode.setOnGetSms(new ResendSmsCodeListener(this));
	}

	private void resetVerifyCode() {
		imageToken.refresh();
		verifyCodeEdit.setText("");
	}

	/**
	 * Package-private and final, and not called anywhere else in this file; it rejects an empty
	 * phone field before showing the loading indicator.
	 */
	final void requestSmsCode() {
		if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
			ToastUtils2.showShortToast(context, "请输入手机号,再获取短信验证码");
			return;
		}
		Map params = new HashMap();
		params.put("TelPhone", phoneEdit.getText().toString().trim());

		requester.showLoading();
		requester.sendSmsCode(params, new SmsCodeSentCallback(this));
	}

	private void submitRegister() {
		Map params = new HashMap();
		params.put("MerchantId", PayConfig.order.merchantId);
		// The keys userName, LGpwd, LGRandomNum and LGpwdRandomNum must already be in the incoming
		// JSON; the second step adds only the name, document and pay-password keys.
		params.put("UserId", userInfo.getString("userName"));
		params.put("CertName", userInfo.getString("XName"));
		params.put("CertType", userInfo.getString("cardTypeId"));
		params.put("CertNo", userInfo.getString("cardNum"));
		params.put("TelPhone", phoneEdit.getText().toString().trim());
		params.put("LoginPwd", userInfo.getString("LGpwd"));
		params.put("TrsPwd", userInfo.getString("Paypwd"));
		params.put("ServerRandom", userInfo.getString("PayRandomNum"));
		params.put("EncryptedClientRandomPwd", userInfo.getString("PaypwdRandomNum"));
		params.put("SMSCode", smsAuthCode.getPass());
		params.put("LServerRandom", userInfo.getString("LGRandomNum"));
		params.put("LEncryptedClientRandomPwd", userInfo.getString("LGpwdRandomNum"));

		requester.showLoading();
		requester.register(params, new RegisterThreeResponseCallback(this));

	}

	/**
	 * 验证输入数据
	 */
	private boolean validateInput() {
		if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
			ToastUtils2.showShortToast(context, "请输入手机号码");
			return false;
		}
		// Only the character count is checked, so any 11 characters pass once trimmed.
		if (phoneEdit.getText().toString().trim().length() != 11) {
			ToastUtils2.showShortToast(context, "请输入有效位数的手机号");
			return false;
		}
		if (TextUtils.isEmpty(smsAuthCode.getPass())) {
			ToastUtils2.showShortToast(context, "请输入短信验证码");
			return false;
		}
		// An expired SMS code also calls resetTimer on the view before returning.
		if (!smsAuthCode.isAvailable()) {
			ToastUtils2.showShortToast(context, "短信验证码已失效请重新获取");
			smsAuthCode.resetTimer();
			return false;
		}
		if (TextUtils.isEmpty(verifyCodeEdit.getText().toString().trim())) {
			ToastUtils2.showShortToast(context, "请输验证码");
			return false;
		}
		// The comparison ignores case, so "aB3x" matches a token of "AB3X"; a mismatch loads a new
		// image and clears the field.
		if (!verifyCodeEdit.getText().toString().trim().equalsIgnoreCase(imageToken.getTokenCode())) {
			ToastUtils2.showShortToast(context, "验证码错误");
			resetVerifyCode();
			return false;
		}

		return true;
	}

	private void parseUserInfo() {
		userInfo = JSONObject.parseObject(getIntent().getStringExtra("userInfo"));
	}

	public void next(View view) {
		if (validateInput()) {
			submitRegister();
		}
	}

}
