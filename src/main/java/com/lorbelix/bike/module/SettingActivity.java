/*
 * Shows the settings screen with its title taken from R.string.setting. The layout's click
 * handlers are the public methods here, and contactUs opens ContactUsActivity on top of this
 * screen.
 */
package com.lorbelix.bike.module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorbelix.bike.R;

/**
 * 设置
 * 
 */
public class SettingActivity extends BaseActivity {

	private final String TAG = "SettingActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		init();
	}

	private void init() {
		setTitle(getString(R.string.setting), "");
	}

	/**
	 * 联系我们
	 * 
	 * @param view
	 */
	public void contactUs(View view) {
		Intent intent = new Intent(this, ContactUsActivity.class);
		startActivity(intent);
	}
	
	public void userAgreement(View view) {
		
	}
	public void rechargeAgreement(View view) {
		
	}
	public void depositAgreement(View view) {
		
	}

}
