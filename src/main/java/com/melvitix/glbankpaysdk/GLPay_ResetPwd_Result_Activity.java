/*
 * Shows a fixed "password reset succeeded" message on a shared result layout; the button handler
 * asks ActivityStack to pop three activities.
 */
package com.melvitix.glbankpaysdk;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvitix.Utils.ActivityStack;
import com.melvitix.base.BaseActivity;

public class GLPay_ResetPwd_Result_Activity extends BaseActivity{
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResId(context, "layout", "gl_activity_kj_register_result"));
		initData();
		initViews();
	}
	
	/**
	 * 初始化view
	 */
	private void initViews() {
		initTitleBar("找回密码", 0, false);
		TextView textView = (TextView)findViewById(ResourceUtil.getResId(context, "id", "gl_result_tv"));
		textView.setText("密码重置成功!");
	}
	
	/**
	 * Takes a View for use as a click handler; it overloads, not overrides, Activity.finish().
	 */
	public void finish(View view) {
		ActivityStack.getInstance().popActivities(3);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		
	}
}
