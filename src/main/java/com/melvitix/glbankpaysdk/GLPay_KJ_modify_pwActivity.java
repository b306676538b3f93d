/*
 * Resets the payment password of the account passed in. The user types the new password twice on
 * secure keypad fields and enters an SMS code. onCreate reads the JSON "parameter" extra and the
 * AcctNoEntity extra before initViews sets up the fields, so requestSmsCode and submitModifyPwd
 * can rely on requestParams and acctNo. submit(View) runs validateInput and calls submitModifyPwd
 * only when every check passes. Any result delivered to onActivityResult closes the screen.
 */
package com.melvitix.glbankpaysdk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.lorvatix.mobile.log.CodeException;
import com.melvitix.Utils.ToastUtils2;
import com.melvitix.Utils.sipEditText.SSipEditText;
import com.melvitix.base.BaseActivity;
import com.melvitix.base.HttpRequester;
import com.melvitix.customview.SMSAuthCode;
import com.melvitix.enity.AcctNo;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改支付密码确认页面
 * 
 */
public class GLPay_KJ_modify_pwActivity extends BaseActivity {
	/**
	 * Secure keypad fields: the requests carry their encrypted values and randoms, never the typed
	 * text.
	 */
	private SSipEditText pwdEdit, confirmPwdEdit;
	private JSONObject requestParams;

	private AcctNo acctNo;

	private Intent intent;

	SMSAuthCode smsAuthCode;

	HttpRequester bankApi = HttpRequester.getInstance(this);
	
	int counter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResId(getApplication(), "layout", "gl_activity_modify_pay_pw"));
		loadIntentData();
		initViews();

	}

	private void initViews() {

		initTitleBar("修改密码确认", 0, false);
		pwdEdit = (SSipEditText) findViewById(ResourceUtil.getResId(context, "id","gl_kj_cardPwd_tv"));
		confirmPwdEdit = (SSipEditText) findViewById(ResourceUtil.getResId(context, "id","gl_kj_cardPwd_tv_confirm"));

		initSipEditText(pwdEdit);
		initSipEditText(confirmPwdEdit);
		pwdEdit.setInputRegex("[A-Za-z0-9]");
		confirmPwdEdit.setInputRegex("[A-Za-z0-9]");
		smsAuthCode = (SMSAuthCode) findViewById(ResourceUtil.getResId(context, "id","gl_kj_smsAuthCode"));
		smsAuthCode.setOnGetSms(new SmsAuthCodeListener(this));
	}

	

	private void loadIntentData() {
		intent = getIntent();
		// The extra must be JSON text that holds TelPhone, which both requests below read.
		requestParams = JSONObject.parseObject(intent
				.getStringExtra("parameter"));
		// Supplies the account number and type sent with the SMS request and the reset request.
		acctNo = (AcctNo) intent.getSerializableExtra("AcctNoEntity");
	}

	/**
	 * 请求发送短信验证码
	 */
	final void requestSmsCode() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("TelPhone", requestParams.getString("TelPhone"));
		params.put("AcctNo", acctNo.getPayAcctNo());
		params.put("AcctType", acctNo.getPayAcctType());
		bankApi.showLoading();
		bankApi.sendSmsCode(params, new SmsSendCallback(GLPay_KJ_modify_pwActivity.this));
	}

	public void submit(View v) {

		if (validateInput()) {
			submitModifyPwd();
		}
	}

	private void submitModifyPwd() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("TelPhone", requestParams.getString("TelPhone"));
		params.put("AcctNo", acctNo.getPayAcctNo());
		params.put("AcctType", acctNo.getPayAcctType());
		params.put("CertType", intent.getStringExtra("CertType"));
		params.put("CertNo", intent.getStringExtra("CertNo"));
		// Fixed flag sent with every reset request from this screen.
		params.put("ResettingFlag", "1");
		// HashMap.put replaces the AcctType set from acctNo a few lines up, so the value sent is
		// the intent's AcctType extra.
		params.put("AcctType", intent.getStringExtra("AcctType"));
		params.put("UserId", PayConfig.cardNo);
		params.put("SmsCode", smsAuthCode.getPass());
		// Each password travels as its encrypted form plus the server random and encrypted client
		// random from the same field. The C-prefixed keys must stay paired with confirmPwdEdit.
		params.put("TrsPwd", pwdEdit.getPWDEncrypt());
		params.put("ConfirmTrsPwd", confirmPwdEdit.getPWDEncrypt());
		params.put("ServerRandom", pwdEdit.getSERVER_RANDOM());
		params.put("EncryptedClientRandomPwd", pwdEdit.getSERVER_RANDOM_Encrypt());
		params.put("CServerRandom", confirmPwdEdit.getSERVER_RANDOM());
		params.put("CEncryptedClientRandomPwd", confirmPwdEdit.getSERVER_RANDOM_Encrypt());
		bankApi.showLoading();
		bankApi.modifyPayPwd(params, new ModifyPwCallback(this));
	}

	

	/**
	 * 界面输入校验
	 * 
	 * @return boolean
	 */
	private boolean validateInput() {

		pwdInput = pwdEdit.getText().toString().trim();
		confirmPwdInput = confirmPwdEdit.getText().toString().trim();
		pwdEdit.getMatchRegex();

		// Checks run in order and the first failure shows one toast and returns false, so the user
		// sees one message at a time.
		if (TextUtils.isEmpty(pwdEdit.getText().toString().trim())) {
			ToastUtils2.showShortToast(context, "请输入支付密码");
			return false;
		}
		if (TextUtils.isEmpty(confirmPwdEdit.getText().toString().trim())) {
			ToastUtils2.showShortToast(context, "请输入支付密码");
			return false;
		}
		try {
			// The widgets compare their own contents rather than the trimmed text read above.
			if (!pwdEdit.inputEqualsWith(confirmPwdEdit)) {
				ToastUtils2.showShortToast(context, "两次输入密码不一致");
				return false;
			}
		} catch (CodeException e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(smsAuthCode.getPass())) {
			// 短信验证码为空
			ToastUtils2.showShortToast(context, "请输入短信验证码");
			return false;
		}
		// An expired code also resets the SMS countdown before the submit is refused.
		if (!smsAuthCode.isAvailable()) {
			// 短信验证码已失效
			ToastUtils2.showShortToast(context, "短信验证码已失效请重新获取");
			smsAuthCode.resetTimer();
			return false;
		}
		return true;
	}

	private String pwdInput;
	private String confirmPwdInput;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Closes on any returned result, whatever the request and result codes.
		finish();
	}

}
