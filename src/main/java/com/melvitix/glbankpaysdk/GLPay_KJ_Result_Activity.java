/*
 * Shows the outcome of a quick payment and reports it back when the user leaves. loadParameters
 * reads the "parameter" JSON plus the "Integral" and "JpType" extras. initViews then shows a
 * failure view when the JSON's Tag is "false", and otherwise a success view that splits the paid
 * amount into money and points. onBackPressed, also reached through goBack, sends a fail or
 * success result and then finishes every activity in ActivityStack. onNewIntent repeats the load
 * and render for a new intent.
 */
package com.melvitix.glbankpaysdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.ActivityStack;
import com.melvitix.base.BaseActivity;
import com.melvitix.enity.ResCode;

import java.util.HashMap;
import java.util.Map;

/**
 * 快捷支付结果页面
 */
public class GLPay_KJ_Result_Activity extends BaseActivity {
	private String transAmount, integral,jpType, tag;
	private TextView merchantNameView, transSeqNoView, orderSeqNoView, resultView, errMsgView, amountView,
			integralView;
	private LinearLayout resultInfoLayout, amountLayout, integralLayout;
	private ImageView statusIcon;
	private JSONObject result;
	private Map pointRatios;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getIdentifier(getApplication(), "layout", "gl_activity_km_result"));
		loadParameters();
		initViews();
	}

	private void initViews() {
		initTitleBar("快捷支付结果", BaseActivity.titleBarStyle_result, false);
		merchantNameView = (TextView) findViewById(ResourceUtil.getIdentifier(context, "id", "gl_km_rs_merchantName"));
		amountView = (TextView) findViewById(ResourceUtil.getIdentifier(context, "id", "gl_km_rs_trantAmt"));
		integralView = (TextView) findViewById(ResourceUtil.getIdentifier(context, "id", "gl_km_rs_intgral"));
		transSeqNoView = (TextView) findViewById(ResourceUtil.getIdentifier(context, "id", "gl_km_rs_transSeqNo"));
		orderSeqNoView = (TextView) findViewById(ResourceUtil.getIdentifier(context, "id", "gl_km_rs_orderSeqNo"));
		resultView = (TextView) findViewById(ResourceUtil.getIdentifier(context, "id", "tv_result"));
		errMsgView = (TextView) findViewById(ResourceUtil.getIdentifier(context, "id", "tv_errMsg"));

		resultInfoLayout = (LinearLayout) findViewById(ResourceUtil.getIdentifier(context, "id", "ll_resultInfo"));
		amountLayout = (LinearLayout) findViewById(ResourceUtil.getIdentifier(context, "id", "linear_layout_trantAmt"));
		integralLayout = (LinearLayout) findViewById(ResourceUtil.getIdentifier(context, "id", "linear_layout_intgral"));
		statusIcon = (ImageView) findViewById(ResourceUtil.getIdentifier(context, "id", "iv_ico_tag"));

		// tag must be non-null here, so the JSON needs a Tag entry; any value other than "false"
		// counts as success.
		if (tag.equals("false")) {
			resultInfoLayout.setVisibility(LinearLayout.GONE);
			statusIcon.setImageResource(ResourceUtil.getIdentifier(context, "drawable", "gl_pay_fail"));

			errMsgView.setVisibility(TextView.VISIBLE);
			// The failure text comes from the JSON's ResMsg entry, and the result line turns red
			// (0xFFFF0000).
			errMsgView.setText(result.getString("ResMsg"));

			resultView.setTextColor(0xFFFF0000);
			resultView.setText("支付失败");
		} else {
			resultInfoLayout.setVisibility(LinearLayout.VISIBLE);
			merchantNameView.setText(PayConfig.order.merchantName);
			orderSeqNoView.setText(PayConfig.order.merchantSeq);
			// 积分类型 -> 积分与金额的换算比例
			pointRatios = new HashMap();
			pointRatios.put("0001", 400);
			pointRatios.put("0002", 400);
			pointRatios.put("0003", 400);
			pointRatios.put("0004", 400);
			pointRatios.put("0005", 400);
			pointRatios.put("0006", 400);
			pointRatios.put("0007", 400);
			pointRatios.put("0008", 400);
			pointRatios.put("0009", 400);
			pointRatios.put("0010", 400);
			pointRatios.put("0011", 1);
			// Both extras empty, or both absent, means a pure cash payment, so only the amount row
			// is shown.
			if (("".equals(jpType) && "".equals(integral)) || (jpType == null && integral == null)) {
				amountLayout.setVisibility(LinearLayout.VISIBLE);
				amountView.setText(String.valueOf(transAmount) + "元");
				integralLayout.setVisibility(LinearLayout.GONE);
			} else {
				double amount = Double.valueOf(transAmount);
				double integralValue = Double.valueOf(integral);
				// Example: integral "800" with type "0001" gives 800 / 400 = 2.0.
				double integralAmount = integralValue / (Integer.parseInt(pointRatios.get(jpType).toString()));
				// With transAmount "2" the points cover the whole amount and only "800.0积分" is
				// shown; with "5" the last branch shows "3.0元" plus "800.0积分".
				if (amount == integralAmount) {
					integralLayout.setVisibility(LinearLayout.VISIBLE);
					integralView.setText(String.valueOf(integralValue) + "积分");
					amountLayout.setVisibility(LinearLayout.GONE);
				} else {
					// Zero points, for example integral "0", leaves the original transAmount text
					// shown as the amount.
					if (integralAmount == 0) {
						amountLayout.setVisibility(LinearLayout.VISIBLE);
						amountView.setText(String.valueOf(transAmount) + "元");
						integralLayout.setVisibility(LinearLayout.GONE);
					} else {
						amountLayout.setVisibility(LinearLayout.VISIBLE);
						amountView.setText(String.valueOf(amount - integralAmount) + "元");
						integralLayout.setVisibility(LinearLayout.VISIBLE);
						integralView.setText(String.valueOf(integralValue) + "积分");
					}

				}

			}

		}

		// This runs after both branches, so TransSeqNo is read from the JSON whether or not the
		// payment failed.
		transSeqNoView.setText(result.getString("TransSeqNo"));
	}

	public void goBack(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		if (tag.equals("false")) {
			sendFailResult(ResCode.FAIL, "支付失败");
			ActivityStack.getInstance().finishAll();
		} else {
			// On success, the JSON's Plain and Signature values are passed through as the result.
			sendSuccessResult(result.getString("Plain"), result.getString("Signature"));
			ActivityStack.getInstance().finishAll();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent must come first, because loadParameters reads getIntent().
		setIntent(intent);
		loadParameters();
		initViews();
	}

	private void loadParameters() {
		result = JSONObject.parseObject(getIntent().getStringExtra("parameter"));
		transAmount = result.getString("TransAmount");
		integral = getIntent().getStringExtra("Integral");
		jpType = getIntent().getStringExtra("JpType");
		tag = result.getString("Tag");
	}

}
