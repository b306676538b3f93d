/*
 * Second step of password recovery: sets a new login password using the phone number and user id
 * passed in. initViews masks the phone and limits both password fields to letters and digits; the
 * SMS button listener receives this activity, and requestSmsCode sends TelPhone to sendResetSms.
 * next runs validateInput and then submitReset, which sends both passwords encrypted, each with
 * its own server random, along with the SMS code.
 */
package com.melvitix.glbankpaysdk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorvatix.mobile.log.CodeException;
import com.melvitix.Utils.PayParamUtils;
import com.melvitix.Utils.ToastUtils2;
import com.melvitix.Utils.sipEditText.SSipEditText;
import com.melvitix.base.BaseActivity;
import com.melvitix.base.HttpRequester;
import com.melvitix.customview.SMSAuthCode;

import java.util.HashMap;
import java.util.Map;

public class GLPay_ResetPwd_Two_Activity extends BaseActivity{
	
	
	
	private TextView phoneText;
	private SSipEditText pwdEdit;
	private SSipEditText confirmPwdEdit;
	SMSAuthCode authCodeView;
	
	private String loginPwd;
	private String confirmLoginPwd;
	
	/**
	 * Replaced in loadIntentExtras by the extras, which leaves null if an extra is missing.
	 */
	private String telPhone = "";
	private String userId = "";
	
	HttpRequester apiClient = HttpRequester.getInstance(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResId(context, "layout", "gl_activity_resetpwd_two"));
		loadIntentExtras();
		initViews();
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		initTitleBar("找回密码", 0, false);
		phoneText = (TextView)findViewById(ResourceUtil.getResId(context, "id", "gl_pwd_phoneNum_tv"));
		pwdEdit = (SSipEditText) findViewById(ResourceUtil.getResId(context, "id", "gl_pwd_logPwd_et"));
		confirmPwdEdit = (SSipEditText) findViewById(ResourceUtil.getResId(context, "id", "gl_add_logPwd_et2"));
		authCodeView = (SMSAuthCode) findViewById(ResourceUtil.getResId(context, "id", "gl_pwd_confirm_smsAuthCode"));
		authCodeView.setOnGetSms(new ResetPwdTwoSmsListener(this));
		
		// The regex is given per character, so only letters and digits can be typed.
		pwdEdit.setInputRegex("[A-Za-z0-9]");
		confirmPwdEdit.setInputRegex("[A-Za-z0-9]");
		
		phoneText.setText(PayParamUtils.maskMobile(telPhone));
	}
	
	/**
	 * 请求短信验证码
	 */
	final void requestSmsCode() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("TelPhone", telPhone);
		apiClient.showLoading();
		apiClient.sendResetSms(params, new ResetPwdTwoSmsCallback(this));
	}
	
	/**
	 * 加载从前页传递的参数
	 */
	private void loadIntentExtras(){
		Intent intent = getIntent();
		telPhone = intent.getStringExtra("TelPhone");
		userId = intent.getStringExtra("UserId");
	}
	
	/**
	 * 校验登录密码、确认密码、短信验证码
	 */
	private boolean validateInput() {
	
		// Read into fields but used only for the emptiness checks; submitReset sends the encrypted
		// values.
		loginPwd = pwdEdit.getText().toString().trim();
		confirmLoginPwd = confirmPwdEdit.getText().toString().trim();
		
		if (TextUtils.isEmpty(loginPwd)) {
			ToastUtils2.showShortToast(context, "请输入登录密码");
			return false;
		}else if (TextUtils.isEmpty(confirmLoginPwd)) {
			ToastUtils2.showShortToast(context, "请输确认登录密码");
			return false;
		}
		// Order of checks: empty passwords, empty SMS code, expired code, then lengths, then
		// equality, so the first failure decides the toast.
		if (TextUtils.isEmpty(authCodeView.getPass())) {
			ToastUtils2.showShortToast(context, "请输短信验证码");
			return false;
		}else if (!authCodeView.isAvailable()) {
			// An expired code also resets the timer so a new code can be requested.
			ToastUtils2.showShortToast(context, "短信验证码已失效请重新获取");
			authCodeView.resetTimer();
			return false;
		}
		// Both lengths must be 6 to 20; a 5-character entry fails here even if both fields match.
		if (pwdEdit.getInputLength() < 6 || pwdEdit.getInputLength() > 20) {
			ToastUtils2.showShortToast(context, "请输6-20位密码,只能是英文或数字");
			return false;
		} 
		if (confirmPwdEdit.getInputLength() < 6 || confirmPwdEdit.getInputLength() > 20) {
			ToastUtils2.showShortToast(context, "请输6-20位密码,只能是英文或数字");
			return false;
		}
		try {
			// Compares the two secure fields directly rather than their text.
			if (!pwdEdit.inputEqualsWith(confirmPwdEdit)) {
				ToastUtils2.showShortToast(context, "两次输入密码不一致");
				return false;
			}
		} catch (CodeException e) {
			e.printStackTrace();
		}
		return true;
	}
	
	private void submitReset(){
		Map<String, Object> requestData = new HashMap<String, Object>();
		
		requestData.put("UserId", userId);
		// L-prefixed keys belong to the new password and CL-prefixed keys to the confirmation;
		// each value must come from the same field as its server random.
		requestData.put("LoginPwd", pwdEdit.getPWDEncrypt());
		requestData.put("CLoginPwd", confirmPwdEdit.getPWDEncrypt());
		
		requestData.put("LServerRandom", pwdEdit.getSERVER_RANDOM());
		requestData.put("CLServerRandom", confirmPwdEdit.getSERVER_RANDOM());
		
		requestData.put("LEncryptedClientRandomPwd",  pwdEdit.getSERVER_RANDOM_Encrypt());
		requestData.put("CLEncryptedClientRandomPwd",  confirmPwdEdit.getSERVER_RANDOM_Encrypt());
		
		requestData.put("SMSCode", authCodeView.getPass());
		requestData.put("TelPhone",telPhone);
		
		apiClient.showLoading();
		apiClient.resetLoginPwd(requestData, new ResetPwdTwoSubmitCallback(this));
	}
	
	/**
	 * 下一步
	 */
	public void next(View view) {
		if (validateInput()) {
			submitReset();
		}
	}
}
