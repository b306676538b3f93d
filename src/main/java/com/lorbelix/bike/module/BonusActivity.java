/*
 * Shows the user's red envelope balance from Constants.userModel and offers a withdrawal, two web
 * info pages and the detail list. extract reads the amount back from the shown label, so it
 * depends on init having filled it. It opens WXEntryActivity with request code 1, and
 * onActivityResult sets both the label and the cached model to "0" when that screen returns result
 * "ok".
 */
package com.lorbelix.bike.module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorbelix.bike.R;
import com.lorbelix.bike.util.Constants;
import com.lorbelix.bike.util.StringUtils;
import com.lorbelix.bike.util.ToastUtils;
import com.lorbelix.bike.wxapi.WXEntryActivity;

import java.text.DecimalFormat;

public class BonusActivity extends BaseActivity{
	
	private TextView total;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bonus);
		init();
	}
	
	private void init(){
		setTitle("我的红包", "红包明细");
		total = (TextView)findViewById(R.id.bonus_total);
		if(Constants.userModel!=null){
			String envelope = Constants.userModel.getRedEnvelope();
			if(StringUtils.isNotBlank(envelope)){
				try {
					double d = Double.parseDouble(envelope);
					DecimalFormat df = new DecimalFormat("######0.00");
					// The stored value is divided by 100 and shown with two decimals, so "1250" is
					// shown as 12.50 and "5" as 0.05.
					total.setText(df.format(d/100));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void extract(View v){
		String extract = total.getText().toString();
		try {
			double amount = Double.parseDouble(extract);
			// The limit is checked against the shown text, so 10.00 passes and 9.99 gets the
			// low-balance toast. Text that does not parse throws, is only logged, and nothing
			// opens.
			if(amount>=10){
				startActivityForResult(new Intent(this, WXEntryActivity.class), 1);
			}else{
				ToastUtils.showToastShort("提现金额不足");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void raiders(View v){
		Intent intent = new Intent(this,WebViewActivity.class);
		// The "type" extra picks the page that WebViewActivity shows: raiders sends "6" and qa
		// sends "7".
		intent.putExtra("type", "6");
		startActivity(intent);
	}
	
	public void qa(View v){
		Intent intent = new Intent(this,WebViewActivity.class);
		intent.putExtra("type", "7");
		startActivity(intent);
	}
	
	@Override
	public void onMoreClicked(View v) {
		super.onMoreClicked(v);
		startActivity(new Intent(this,BonusDetailActivity.class));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 如果是提现页面返回，则刷新余额	
		if(requestCode==1 && data!=null){
			Bundle b = data.getExtras();
			if(b!=null){
				String result = b.getString("result");
				if("ok".equals(result)){
					total.setText("0");
					// The cached model is reset too, so the next time this screen opens, init
					// reads the balance as zero.
					Constants.userModel.setRedEnvelope("0");
				}
			}
		}
	}
}
