/*
 * First step of password recovery: the user enters a user name and an image code. next runs
 * validateInput and, if it passes, requestResetCode sends MerchantId, the trimmed UserId and
 * OperType "1" to checkResetUser with a callback given this activity. The image code is refreshed
 * and its entry cleared on every onResume and after a wrong code.
 */
package com.melvitix.glbankpaysdk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melvitix.Utils.ToastUtils2;
import com.melvitix.base.BaseActivity;
import com.melvitix.base.HttpRequester;
import com.melvitix.customview.imagetoken.ImageToken;

import java.util.HashMap;
import java.util.Map;

public class GLPay_ResetPwd_One_Activity extends BaseActivity{
	
	EditText userNameEdit;
	private EditText verifyEdit;
	private ImageToken imageToken;
	String tokenHint = "";
	HttpRequester apiClient = HttpRequester.getInstance(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResId(context, "layout", "gl_activity_resetpwd_one"));
		initData();
		initViews();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Runs after onCreate too, so imageToken is already bound by initViews.
		refreshImageToken();
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		initTitleBar("找回密码", 0, false);
		userNameEdit = (EditText) findViewById(ResourceUtil.getResId(context, "id", "gl_resetPwd_userName_et"));
		verifyEdit = (EditText) findViewById(ResourceUtil.getResId(context, "id", "gl_resetPwd_verify_et"));
		imageToken = (ImageToken) findViewById(ResourceUtil.getResId(context, "id", "gl_resetPwd_imageToken"));
	}
	
	/**
	 * 校验用户名、验证码
	 */
	public boolean validateInput() {
		if (TextUtils.isEmpty(userNameEdit.getText().toString().trim())) {
			ToastUtils2.showShortToast(context, "请输入用户名");
			return false;
		}else if (TextUtils.isEmpty(verifyEdit.getText().toString().trim())) {
			ToastUtils2.showShortToast(context, "请输入验证码");
			return false;
		}
		else if(!userNameEdit.getText().toString().trim().matches("[A-Za-z0-9]{8,30}")){
			ToastUtils2.showShortToast(context, "请输8-30位用户名,只能是英文或数字");
			return false;
		}
		else if(!verifyEdit.getText().toString().trim().equalsIgnoreCase(imageToken.getTokenCode())){
			ToastUtils2.showShortToast(context, "验证码错误");
			refreshImageToken();
			return false;
		}
		
		return true;
	}
	
	/**
	 * 提交找回密码的用户名
	 */
	public void requestResetCode() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("MerchantId", PayConfig.order.merchantId);
		params.put("UserId", userNameEdit.getText().toString().trim());
		params.put("OperType", "1");
		apiClient.showLoading();
		apiClient.checkResetUser(params, new ResetPwdOneCallback(this));
	}
	
	/**
	 * 下一步
	 */
	public void next(View view) {
		if (validateInput()) {
			requestResetCode();
		}
	}

	public void refreshImageToken(){
		imageToken.refresh();
		verifyEdit.setText("");
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		
	}
	
}
