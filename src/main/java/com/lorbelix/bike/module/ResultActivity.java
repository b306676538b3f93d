/*
 * Shows the summary of a finished ride. init binds the views, opens a progress dialog and asks
 * RidingBusinessOld for the last record, which comes back through the IBikeSatuts callbacks
 * loadLastRecordMsg and dismissLoading. loadLastRecordMsg fills in the ride time, stations, dock
 * numbers, card number, coupon and fare, and takes the distance from the RidingInfo read out of
 * DBManagerOld. It then hands the fare to setBalance, which formats it, uploads through the
 * business object and resets the stored ride start time and distance to "0". A BorrowRsp parsed
 * from the intent's "data" extra decides whether a bonus popup appears once the window gains
 * focus.
 */
package com.lorbelix.bike.module;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorbelix.bike.R;
import com.lorbelix.bike.businessold.RidingBusinessOld;
import com.lorbelix.bike.interfaces.IBikeSatuts;
import com.lorbelix.bike.modelold.BorrowRsp;
import com.lorbelix.bike.modelold.RecordInfo;
import com.lorbelix.bike.modelold.RidingInfo;
import com.lorbelix.bike.util.Constants;
import com.lorbelix.bike.util.DBManagerOld;
import com.lorbelix.bike.util.Logs;
import com.lorbelix.bike.util.ObjUtils;
import com.lorbelix.bike.util.SharedPreferencesUtils;
import com.lorbelix.bike.util.StringUtils;
import com.lorbelix.bike.util.TimerUtils;
import com.lorbelix.bike.util.Utils;
import com.lorbelix.bike.view.BonusPopupWindow;

import java.text.DecimalFormat;

/**
 * 骑行结果页
 * 
 */
public class ResultActivity extends BaseActivity implements IBikeSatuts {
	private static final String TAG = "ResultActivity";
	/**
	 * Built in init with this activity as both context and callback target, and released in
	 * onDestroy through onDestory.
	 */
	private RidingBusinessOld ridingBusinessOld;// 骑行业务层

	private TextView amount;// 骑行收费
	private TextView total;// 总计

	private TextView mDiscountsAmount;
	private TextView mTvRideTime;
	private TextView mTvRideDistance;
	private TextView mTvBorrowStation;
	private TextView mTvLendStation;
	private TextView mTvLendSuoZhuNo;
	private TextView mTvBorrowSuoZhuNo;
	private TextView mTvRfid;
	private DBManagerOld mDb;
	private RidingInfo ridingInfo;
	private SharedPreferencesUtils mSpUtils;
	private BorrowRsp rsp;
	/**
	 * Set the first time the bonus popup is shown, so later focus changes do not open it again.
	 */
	private boolean isShowBefore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result);
		init();
	}

	private void init() {
		setTitle("骑行结束", "");

		amount = (TextView) findViewById(R.id.result_amount);
		total = (TextView) findViewById(R.id.result_total);
		mDiscountsAmount = (TextView) findViewById(R.id.tv_discounts_amount);
		mTvRideTime = (TextView) findViewById(R.id.tv_ride_time);
		mTvRideDistance = (TextView) findViewById(R.id.tv_ride_distance);
		mTvBorrowStation = (TextView) findViewById(R.id.tv_borrow_station);
		mTvLendStation = (TextView) findViewById(R.id.tv_lend_station);
		
		mTvLendSuoZhuNo = (TextView) findViewById(R.id.tv_lend_suozhu_no);
		mTvBorrowSuoZhuNo = (TextView) findViewById(R.id.tv_borrow_suozhu_no);
		mTvRfid = (TextView) findViewById(R.id.tv_rfid);

		ridingBusinessOld = new RidingBusinessOld(this, this);
		// The dialog stays up until the business layer calls dismissLoading.
		showProgressDialog();
		ridingBusinessOld.queryLastRecord();

		mSpUtils = new SharedPreferencesUtils(this);
		// Marks in shared preferences that the return flow has been reached.
		mSpUtils.setReturnFlag(true);

		Bundle bundle = getIntent().getExtras();
		mDb = new DBManagerOld(this);
		// Read here and only null-checked later in loadLastRecordMsg, where it supplies the
		// displayed distance.
		ridingInfo = mDb.getRidingInfo();

		if (bundle != null) {
			String json = bundle.getString("data");
			if (StringUtils.isNotBlank(json)) {
				// A missing or blank "data" extra, or JSON that does not parse, leaves rsp null,
				// and then onWindowFocusChanged never shows the popup.
				rsp = ObjUtils.json2Obj(json, BorrowRsp.class);
				if (rsp != null) {
					Logs.d(TAG, "通过intent传递支付的金额");
				}
			}
		}
	}

	@Override
	public void dismissLoading() {
		dismissProgressDialog();
	}

	@Override
	public void loadLastRecordMsg(RecordInfo recordInfo) {
		Log.d(TAG, "最后一笔的骑行记录数据: " + recordInfo);

		if (recordInfo != null) {

			try {

				// The block runs when at least one of the two times is present. Both are parsed
				// with the pattern yyyyMMddHHmmss, their difference is divided by 1000, and the
				// result goes to Utils.getFriendlyDuration.
				if ((recordInfo.getLendtime() != null)
						|| (recordInfo.getBorrowtime() != null)) {

					// 还车时间
					String endTime = recordInfo.getLendtime();
					// 借车时间
					String starTime = recordInfo.getBorrowtime();
					// 花费时间
					long fenZhong = (TimerUtils.stringToLong(endTime,
							"yyyyMMddHHmmss") - TimerUtils.stringToLong(
							starTime, "yyyyMMddHHmmss")) / 1000;
					Log.d(TAG, "loadLastRecordMsg:lendTime: "
							+ recordInfo.getLendtime() + "---------borrowTime:"
							+ recordInfo.getBorrowtime() + "------durationT:"
							+ fenZhong + "----distance:"
							+ recordInfo.getDistance());
					// A zero or negative difference, such as a return time earlier than the borrow
					// time, shows the fixed text "0分钟".
					if (fenZhong > 0) {
						mTvRideTime.setText(Utils.getFriendlyDuration(fenZhong));
					} else {
						mTvRideTime.setText("0分钟");
					}
				}

				// The coupon amount is parsed as an int and divided by 100 in integer arithmetic,
				// so "250" shows as "2元". A non-numeric value throws, and the catch below then
				// skips every later field.
				if (recordInfo.getCouponamount() != null) {
					// 优惠金额
					mDiscountsAmount.setText(Integer.parseInt(recordInfo
							.getCouponamount())
							/ 100
							+ "" + "元");
				}
				if (recordInfo.getBorrowbranch() != null) {
					// 借车站点
					mTvBorrowStation.setText(recordInfo.getBorrowbranch());
				}
				if (recordInfo.getLendbranch() != null) {
					// 还车站点
					mTvLendStation.setText(recordInfo.getLendbranch());
				}
				// 设置卡号
				if (recordInfo.getRfid() != null) {
					mTvRfid.setText(recordInfo.getRfid());
				}
				
				// 设置借车锁桩号
				if (recordInfo.getBorrow_term_id() != null) {
					mTvBorrowSuoZhuNo.setText(recordInfo.getBorrow_term_id());
				}
				// 设置还车锁桩号
				if (recordInfo.getLend_term_id() != null) {
					mTvLendSuoZhuNo.setText(recordInfo.getLend_term_id());
				}
				// 设置骑行收费，设置总计
				if (recordInfo.getTradeamount() != null) {
					// Shows the raw trade amount first. setBalance replaces it with the formatted
					// value when the amount is not blank.
					amount.setText(recordInfo.getTradeamount());
					
				}
				
				Logs.d(TAG, "ridingInfo.getDistance() = " + (ridingInfo != null ? ridingInfo.getDistance() : null));
				if(ridingInfo != null){
					mTvRideDistance.setText(ridingInfo.getDistance());
				}

				// Passes the borrow time as the second argument, which setBalance logs and gives
				// to uploadRidingInfo.
				setBalance(recordInfo.getTradeamount(),
						recordInfo.getBorrowtime());

			} catch (Exception e) {
				// Any parse or view failure is only printed, and the fields set before it stay on
				// screen.
				e.printStackTrace();
			}
		}

	}

	/**
	 * 骑行扣费
	 * 
	 * @param riding_time
	 *            骑行轨迹
	 */
	private void setBalance(String cost, String riding_time) {
		// The cost is treated as hundredths and shown with two decimals, so "350" becomes 3.50 and
		// "5" becomes 0.05. A blank cost skips the display, the upload and the preference reset.
		// Non-numeric text makes Double.parseDouble throw, which the caller's catch absorbs.
		if (StringUtils.isNotBlank(cost)) {
			double money = Double.parseDouble(cost);
			DecimalFormat df = new DecimalFormat("######0.00");
			String strMoney = df.format(money / 100);
			Logs.d(TAG, "骑行扣费：" + strMoney);

			amount.setText(strMoney);
			total.setText(strMoney + "元");

			Logs.l(TAG, "骑行轨迹：" + riding_time);
			// The upload and both resets run on every call with a non-blank cost, so each loaded
			// record triggers them once.
			ridingBusinessOld.uploadRidingInfo(riding_time);

			// 将骑行开始时间，设置为0
			mSpUtils.putString(Constants.SP_START_RIDING_TIME, "0");
			// 将行驶距离，设置为0
			mSpUtils.putString(Constants.SP_RIDING_DISTANCE, "0");
		}
	}

	/**
	 * 查看计费规则
	 * 
	 * @param view
	 */
	public void rule(View view) {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("type", "3");
		startActivity(intent);
	}

	/**
	 * 骑行记录
	 * 
	 * @param view
	 */
	public void tripList(View view) {
		Intent intent = new Intent(this, TripActivity.class);
		startActivity(intent);
		// Finishing here means going back from the trip list skips the result screen; wallet does
		// the same.
		finish();
	}

	public void wallet(View view) {
		Intent intent = new Intent(this, WalletActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets the business object release what it holds once the activity is destroyed.
		ridingBusinessOld.onDestory();
	}

	@Override
	public void onBikeStatusChanged(String imei) {
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The popup waits for window focus and appears only when the intent carried a red-money
		// value above zero. Dismissing it finishes the activity.
		if(rsp != null && rsp.getRedMoney() > 0 && hasFocus && !isShowBefore){
			isShowBefore = true;
			BonusPopupWindow popupWidow = new BonusPopupWindow(this);
			popupWidow.setBonusValue(rsp.getRedMoney());
			popupWidow.showAtLocation(getRootView(this), Gravity.CENTER, 0, 0);
			popupWidow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					finish();
				}
			});
		}
	}

}
