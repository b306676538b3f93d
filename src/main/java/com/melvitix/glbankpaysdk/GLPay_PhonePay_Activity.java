/*
 * Shows a phone-banking order detail screen with only a title bar set up; initData does nothing,
 * and the pay button handler shows a short toast without sending any request.
 */
package com.melvitix.glbankpaysdk;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melvitix.base.BaseActivity;

public class GLPay_PhonePay_Activity extends BaseActivity {

	private TextView titleText;
	private TextView orderNoText;
	private TextView amountText;
	private TextView statusText;
	private TextView dateText;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResId(getApplication(), "layout", "gl_activity_kj_phonepay"));
        initData();
        initViews();
    }

    /**
     * 初始化页面
     */
    private void initViews() {
    	initTitleBar("手机银行支付订单详情", 0, true);
    }
    
    
    /**
     * 手机银行支付 
     */
    public void PhonePay(View view) {
    	// Takes a View so it can serve as a click handler; "暂未开通" is shown for every tap.
    	Toast.makeText(context, "暂未开通", Toast.LENGTH_SHORT).show();
    }
    
    /**
     * 初始化
     */
    private void initData(){
    	
    }
}
