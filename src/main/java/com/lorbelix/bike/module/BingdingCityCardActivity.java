/*
 * Takes a city card number from one text field, checks it on the device, and passes it to
 * BingdingCityCardBusiness, which reports back through the IBingDingCityCardView callbacks.
 * bingding is the click handler that starts the flow. Success shows a toast and closes the screen
 * two seconds later, and failure shows a toast and closes it at once.
 */
package com.lorbelix.bike.module;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lorbelix.bike.R;
import com.lorbelix.bike.business.BingdingCityCardBusiness;
import com.lorbelix.bike.interfaces.IBingDingCityCardView;
import com.lorbelix.bike.util.ToastUtils;

/**
 * 绑定市民卡
 *
 */
public class BingdingCityCardActivity extends BaseActivity implements IBingDingCityCardView{

	// 用户输入
	private EditText etPersonalCardNum;
	private String personalName;
	private String ciryCardNum;
	/**
	 * Created along with the activity on the UI thread, so the delayed finish in
	 * onBingdingCardSucc runs on that thread.
	 */
	private Handler handler = new Handler();
	private BingdingCityCardBusiness bingdingCityCardBusiness;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_auth_city_card);
		setTitle("绑定市民卡", "");
		initView();
		// Passes this activity twice, as the Context and as the view that receives the result
		// callbacks.
		bingdingCityCardBusiness = new BingdingCityCardBusiness(this, this);
	}

	private void vertifyInput() {
	}

	private void initView() {
		etPersonalCardNum = (EditText) findViewById(R.id.city_personnal_bankNum);
	}

	public void bingding(View view) {
		ciryCardNum = etPersonalCardNum.getText().toString().trim();

		if (ciryCardNum == null || ciryCardNum.length() == 0) {
			Toast.makeText(this, "输入卡号不能为空", Toast.LENGTH_SHORT).show();
			return;
		}

		// The check runs on the trimmed text, so padding spaces don't count: a 13-character number
		// is marked on the field and not sent, while a 12-character one goes on.
		if (etPersonalCardNum.getText().toString().trim().length() > 12) {
			etPersonalCardNum.requestFocus();
			etPersonalCardNum.setError("请输入正确的卡号");
			return;
		}

		bingdingCityCardBusiness.bingdingCityCard(ciryCardNum);
	}

	@Override
	public void dismissLoading() {
		this.dismissProgressDialog();
	}

	@Override
	public void onBingdingCardSucc(String msg) {
		ToastUtils.showToastShort(msg);
		// The two-second delay lets the success toast show before the screen closes.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 2000);
	}

	@Override
	public void onBingdingCarFail(String errMsg) {
		ToastUtils.showToastShort(errMsg);
		finish();
	}

}
