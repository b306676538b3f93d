/*
 * Final registration screen with a fixed "注册" title. Its finish button handler asks the shared
 * ActivityStack to close activities through finishActivities(4), rather than finishing only this
 * screen.
 */
package com.melvitix.glbankpaysdk;

import android.os.Bundle;
import android.view.View;

import com.melvitix.Utils.ActivityStack;
import com.melvitix.base.BaseActivity;

/**
 * 结果页面
 */
public class GLPay_KJ_Register_Result_Activity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getIdentifier(context, "layout", "gl_activity_kj_register_result"));
		initExtras();
		initViews();
	}

	private void initViews() {
		initTitleBar("注册", 0, false);
	}

	public void finish(View view) {
		ActivityStack.getInstance().finishActivities(4);
	}

	private void initExtras() {
	}
}
