/*
 * Second registration step: it collects the holder's name, a document type and number, and a pay
 * password typed twice, then forwards everything to the third step without any network call.
 * loadUserInfo parses the JSON from the "userInfo" extra and loads the document-type names from
 * CardTypeLoader, which fill the spinner's list. next calls submitInfo, which validates the input,
 * adds the new keys to the same JSON and starts GLPay_KJ_Register_Three_Activity with the JSON
 * serialized again.
 */
package com.melvitix.glbankpaysdk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.lorvatix.mobile.log.CodeException;
import com.melvitix.Utils.IdCardValidator;
import com.melvitix.Utils.ToastUtils2;
import com.melvitix.Utils.sipEditText.SSipEditText;
import com.melvitix.adapter.TextSpinnerAdapter;
import com.melvitix.base.BaseActivity;
import com.melvitix.data.CardTypeLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 快捷支付注册页面2/3
 */
public class GLPay_KJ_Register_Two_Activity extends BaseActivity {
	private EditText cardNameEdit;
	private SSipEditText payPasswordEdit;
	private SSipEditText confirmPayPasswordEdit;

	private Spinner cardTypeSpinner;
	private EditText cardNumEdit;
	private TextSpinnerAdapter cardTypeAdapter;

	private JSONObject userInfo;

	private String unusedText;

	/**
	 * This list is shared with TextSpinnerAdapter, so it must be filled before initViews builds
	 * the adapter; onCreate keeps that order by calling loadUserInfo first.
	 */
	List<String> cardTypes = new ArrayList<String>();
	CardTypeLoader cardTypeStore;
	/**
	 * No method here assigns cardTypeId or cardTypeName. validateInput calls equals on cardTypeId,
	 * so it must be set by the time next is tapped.
	 */
	String cardTypeId;
	String cardTypeName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getIdentifier(context, "layout", "gl_activity_kj_register_two"));
		loadUserInfo();
		initViews();
	}

	private void initViews() {
		initTitleBar("注册", 0, false);

		cardNameEdit = (EditText) findViewById(ResourceUtil.getIdentifier(context, "id", "gl_kj_rg_xName_et"));

		payPasswordEdit = (SSipEditText) findViewById(ResourceUtil.getIdentifier(context, "id", "gl_kj_rg_payPsw_et"));
		confirmPayPasswordEdit = (SSipEditText) findViewById(ResourceUtil.getIdentifier(context, "id", "gl_kj_rg_payPsw_et2"));
		cardNumEdit = (EditText) findViewById(ResourceUtil.getIdentifier(context, "id", "gl_kj_rg_cardNum_tv"));
		cardTypeSpinner = (Spinner) findViewById(ResourceUtil.getIdentifier(context, "id", "gl_kj_rg_cardType_sp"));
		payPasswordEdit.setInputRegex("[A-Za-z0-9]");
		confirmPayPasswordEdit.setInputRegex("[A-Za-z0-9]");

		cardTypeAdapter = new TextSpinnerAdapter(context, cardTypes);
		cardTypeSpinner.setAdapter(cardTypeAdapter);
		// The listener is built on this activity, whose cardTypeId and cardTypeName fields are
		// package-private.
		cardTypeSpinner.setOnItemSelectedListener(new RegisterTwoSpinnerListener(this));

	}

	/**
	 * 校验输入数据
	 */
	private boolean validateInput() {
		// The holder's name is checked and stored untrimmed, while the document number is checked
		// and stored trimmed.
		if (TextUtils.isEmpty(cardNameEdit.getText().toString())) {
			ToastUtils2.showShortToast(context, "请输入姓名");
			return false;
		}
		// An id of "99" stops validation with a prompt to choose a document type.
		if (cardTypeId.equals("99")) {
			ToastUtils2.showShortToast(context, "请选择证件类型");
			return false;
		}
		if (TextUtils.isEmpty(cardNumEdit.getText().toString().trim())) {
			ToastUtils2.showShortToast(context, "请输入证件号");
			return false;
		}
		// Only id "01" gets the IdCardValidator check; other types accept any non-empty number.
		if (cardTypeId.equals("01") && !IdCardValidator.isValidIdCard(cardNumEdit.getText().toString().trim())) {
			ToastUtils2.showShortToast(context, "请输入有效身份证号");
			return false;
		}

		if (TextUtils.isEmpty(payPasswordEdit.getText().toString())) {
			ToastUtils2.showShortToast(context, "请输入支付密码");
			return false;
		}

		if (TextUtils.isEmpty(confirmPayPasswordEdit.getText().toString())) {
			ToastUtils2.showShortToast(context, "请输确认支付密码");
			return false;
		}

		// The length rules match the first step's login password: 6 to 20 characters, limited to
		// letters and digits by setInputRegex.
		if ((payPasswordEdit.getInputLength() < 6) || (payPasswordEdit.getInputLength() > 20)) {
			ToastUtils2.showShortToast(context, "请输6-20位密码,只能是英文或数字");
			return false;
		}

		if ((confirmPayPasswordEdit.getInputLength() < 6) || (confirmPayPasswordEdit.getInputLength() > 20)) {
			ToastUtils2.showShortToast(context, "请输6-20位密码,只能是英文或数字");
			return false;
		}

		try {
			if (!payPasswordEdit.inputEqualsWith(confirmPayPasswordEdit)) {
				ToastUtils2.showShortToast(context, "两次输入密码不一致");
				return false;
			}
		} catch (CodeException e) {
			e.printStackTrace();
		}
		return true;
	}

	private void loadUserInfo() {
		userInfo = JSONObject.parseObject(getIntent().getStringExtra("userInfo"));
		cardTypeStore = new CardTypeLoader(context);
		cardTypes.addAll(cardTypeStore.getValues());
	}

	private void submitInfo() {
		if (validateInput()) {
			Intent intent = new Intent();
			intent.setClass(this, GLPay_KJ_Register_Three_Activity.class);
			userInfo.put("XName", cardNameEdit.getText().toString());
			userInfo.put("cardTypeId", cardTypeId);
			userInfo.put("cardTypeName", cardTypeName);
			userInfo.put("cardNum", cardNumEdit.getText().toString().trim());
			// The encrypted password and both random values come from the confirmation field,
			// which inputEqualsWith has just compared with the first field.
			userInfo.put("Paypwd", confirmPayPasswordEdit.getPWDEncrypt());
			userInfo.put("PayRandomNum", confirmPayPasswordEdit.getSERVER_RANDOM());
			userInfo.put("PaypwdRandomNum", confirmPayPasswordEdit.getSERVER_RANDOM_Encrypt());
			intent.putExtra("userInfo", userInfo.toString());
			startActivity(intent);
		}
	}

	/**
	 * 点击事件
	 */
	public void next(View view) {
		submitInfo();
	}

}
