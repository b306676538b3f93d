/*
 * First of three registration screens: it collects a user name and a login password typed twice,
 * checks them locally, and only when every check passes sends the merchant id and user name to the
 * server. next is the button handler. It runs validateInput, which stops at the first problem and
 * shows one toast for it. It then runs submitRegister, which shows a loading indicator and hands
 * the reply to RegisterOneResponseCallback.
 */
package com.melvitix.glbankpaysdk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lorvatix.mobile.log.CodeException;
import com.melvitix.Utils.ToastUtils2;
import com.melvitix.Utils.sipEditText.SSipEditText;
import com.melvitix.base.BaseActivity;
import com.melvitix.base.HttpRequester;

import java.util.HashMap;
import java.util.Map;

/**
 * 快捷支付注册页面1/3
 */
public class GLPay_KJ_Register_One_Activity extends BaseActivity {

	private EditText userNameEdit;
	private SSipEditText passwordEdit;
	SSipEditText confirmPasswordEdit;

	String userName;
	private String password, confirmPassword, unusedText;
	HttpRequester requester = HttpRequester.getInstance(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getIdentifier(context, "layout", "gl_activity_kj_register_one"));
		initExtras();
		initViews();
	}

	private void initViews() {
		initTitleBar("注册", 0, false);
		userNameEdit = (EditText) findViewById(ResourceUtil.getIdentifier(context, "id", "gl_kj_rg_userName_et"));
		passwordEdit = (SSipEditText) findViewById(ResourceUtil.getIdentifier(context, "id", "gl_kj_rg_logPsw_et"));
		confirmPasswordEdit = (SSipEditText) findViewById(ResourceUtil.getIdentifier(context, "id", "gl_kj_rg_logPsw_et2"));
		// Each typed character must match this single-character class, so both password fields
		// accept only ASCII letters and digits.
		passwordEdit.setInputRegex("[A-Za-z0-9]");
		confirmPasswordEdit.setInputRegex("[A-Za-z0-9]");
	}

	/**
	 * 校验输入数据
	 */
	private boolean validateInput() {
		// The fields are read again on every call, so userName always holds the value that
		// submitRegister sends.
		userName = userNameEdit.getText().toString().trim();
		password = passwordEdit.getText().toString().trim();
		confirmPassword = confirmPasswordEdit.getText().toString().trim();
		passwordEdit.getMatchRegex();

		if (TextUtils.isEmpty(userName)) {
			ToastUtils2.showShortToast(context, "请输入用户名");
			return false;
		}

		if (TextUtils.isEmpty(password)) {
			ToastUtils2.showShortToast(context, "请输入登录密码");
			return false;
		}

		if (TextUtils.isEmpty(confirmPassword)) {
			ToastUtils2.showShortToast(context, "请输确认登录密码");
			return false;
		}
		// Example: "abc12345" (8 characters) passes, while "abc1234" (7 characters) or any name
		// containing an underscore fails.
		if (!userName.matches("[A-Za-z0-9]{8,30}")) {
			ToastUtils2.showShortToast(context, "请输8-30位用户名,只能是英文或数字");
			return false;
		}

		// Length comes from getInputLength rather than from the text read above; lengths of 6 and
		// 20 are both allowed.
		if ((passwordEdit.getInputLength() < 6) || (passwordEdit.getInputLength() > 20)) {
			ToastUtils2.showShortToast(context, "请输6-20位密码,只能是英文或数字");
			return false;
		}
		if ((confirmPasswordEdit.getInputLength() < 6) || (confirmPasswordEdit.getInputLength() > 20)) {
			ToastUtils2.showShortToast(context, "请输6-20位密码,只能是英文或数字");
			return false;
		}
		try {
			if (!passwordEdit.inputEqualsWith(confirmPasswordEdit)) {
				ToastUtils2.showShortToast(context, "两次输入密码不一致");
				return false;
			}
		} catch (CodeException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 提交注册
	 */
	private void submitRegister() {
		// Only the merchant id from PayConfig.order and the user name go out here; the passwords
		// are not part of this request.
		Map params = new HashMap();
		params.put("MerchantId", PayConfig.order.merchantId);
		params.put("UserId", userName);

		requester.showLoading();
		requester.submitUserId(params, new RegisterOneResponseCallback(this));
	}

	public void next(View view) {
		if (validateInput()) {
			submitRegister();
		}
	}

	private void initExtras() {
	}

}
