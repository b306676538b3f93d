/*
 * Shows the outcome of a payment and hands it back when the user leaves. onCreate inflates the
 * layout by resource name, loadParameters parses the "parameter" extra into resultData and reads
 * the points extras, and initViews then picks the failure or success layout from the Tag field. On
 * success it splits the amount into cash and points when points were used. Leaving by the back key
 * or the button reports failure, or success with Plain and Signature, and finishes every activity
 * on ActivityStack.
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
import com.melvitix.Utils.PointsUtils;
import com.melvitix.base.BaseActivity;
import com.melvitix.enity.ResCode;

import java.math.BigDecimal;

public class GLPay_KM_Result_Activity extends BaseActivity {
	/**
	 * Parsed from the "parameter" extra; supplies Tag, TransAmount, TransSeqNo, ResMsg, Plain and
	 * Signature.
	 */
	private JSONObject resultData;
	
	private TextView merchantNameView;
	private TextView amountText;
	private TextView transSeqNoText;
	private TextView orderSeqNoText;
	private TextView integralText;
	
	private LinearLayout resultInfoLayout;
	private LinearLayout amountLayout;
	private LinearLayout integralLayout;
	
	private TextView resultText;
	private TextView errMsgText;
	private ImageView statusIcon;
	
	private String transAmount;
	/**
	 * Taken from separate intent extras, not from resultData; either one null or empty falls back
	 * to a cash-only display.
	 */
	private String integral;
	private String jpType;
	
	/**
	 * Only the exact string "false" selects the failure path; any other value counts as success,
	 * so it must not be null.
	 */
	private String resultTag;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResId(getApplication(), "layout", "gl_activity_km_result"));
        // Must run before initViews, which reads resultTag, resultData and the amount fields.
        loadParameters();
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
    	initTitleBar("卡密支付结果", BaseActivity.titleBarStyle_result, false);

    	merchantNameView = (TextView) findViewById(ResourceUtil.getResId(context, "id", "gl_km_rs_merchantName"));
    	amountText = (TextView) findViewById(ResourceUtil.getResId(context, "id", "gl_km_rs_trantAmt"));
    	transSeqNoText = (TextView) findViewById(ResourceUtil.getResId(context, "id", "gl_km_rs_transSeqNo"));
    	orderSeqNoText = (TextView) findViewById(ResourceUtil.getResId(context, "id", "gl_km_rs_orderSeqNo"));
    	integralText = (TextView) findViewById(ResourceUtil.getResId(context, "id", "gl_km_rs_intgral"));
    	
    	resultText = (TextView) findViewById(ResourceUtil.getResId(context, "id", "tv_result"));
    	errMsgText = (TextView) findViewById(ResourceUtil.getResId(context, "id", "tv_errMsg"));
    	resultInfoLayout = (LinearLayout) findViewById(ResourceUtil.getResId(context, "id", "ll_resultInfo"));
    	amountLayout = (LinearLayout) findViewById(ResourceUtil.getResId(context, "id", "linear_layout_trantAmt"));
    	integralLayout = (LinearLayout) findViewById(ResourceUtil.getResId(context, "id", "linear_layout_intgral"));
    	statusIcon = (ImageView) findViewById(ResourceUtil.getResId(context, "id", "iv_ico_tag"));
    	
    	if(resultTag.equals("false")){
    		resultInfoLayout.setVisibility(View.GONE);
    		statusIcon.setImageResource(ResourceUtil.getResId(context, "drawable", "gl_pay_fail"));
    		errMsgText.setVisibility(View.VISIBLE);
    		errMsgText.setText(resultData.getString("ResMsg"));
    		// Opaque red in ARGB.
    		resultText.setTextColor(0xffff0000);
    		resultText.setText("支付失败");
    	}
    	else{
    		resultInfoLayout.setVisibility(View.VISIBLE);

    		merchantNameView.setText(PayConfig.order.merchantName);
    		orderSeqNoText.setText(PayConfig.order.merchantSeq);
    		
    		// The points breakdown runs only when both jpType and integral are non-null and
    		// non-empty.
    		if(!"".equals(jpType)&&!"".equals(integral)&&jpType!=null&&integral!=null){
    			double monery = Double.valueOf(transAmount);
				double paramJp = Double.valueOf(integral);
				double limitJp = PointsUtils.getPointsLimit(jpType);
				// Converts the points to an amount by dividing by the limit for jpType, e.g. 1000
				// points with a limit of 100 gives 10.0.
				double tmpJp = paramJp/limitJp;
				// Exact double comparison: with amount "10" and tmpJp 10.0 the whole payment was
				// points, so only points are shown.
				if(monery == tmpJp){
					integralLayout.setVisibility(View.VISIBLE);
					integralText.setText(integral +"积分");
					amountLayout.setVisibility(View.GONE);
				}else if(tmpJp== 0){
					amountLayout.setVisibility(View.VISIBLE);
					amountText.setText(transAmount+"元");
					integralLayout.setVisibility(View.GONE);
				}else{
					// Mixed payment: cash is the amount minus the converted points, e.g. 10 - 2.5
					// = 7.5, rounded half-up to two places and shown as "7.5元", since the double
					// drops trailing zeros.
					double result = monery - tmpJp;
					BigDecimal b = new BigDecimal(result);
					double cashAmount = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
					
					amountLayout.setVisibility(View.VISIBLE);
					amountText.setText(cashAmount+"元");
					integralLayout.setVisibility(View.VISIBLE);
					integralText.setText(integral +"积分");
				}
    		}else{
    			amountLayout.setVisibility(View.VISIBLE);
				amountText.setText(transAmount+"元");
				integralLayout.setVisibility(View.GONE);
    		}
    		
    	}
    	
    	// Set on both branches, so TransSeqNo is shown for failures too.
    	transSeqNoText.setText(resultData.getString("TransSeqNo"));

    	
    }
    
    /**
     * 返回商户应用
     */
    public void goBack(View view) {
    	// Delegating keeps the button and the system back key sending the same result.
    	onBackPressed();
    }
    
    @Override
    public void onBackPressed(){
    	// super.onBackPressed is not called; the result is reported and the whole stack is closed
    	// instead.
    	if(resultTag.equals("false")){
			sendFailResult(ResCode.FAIL, "支付失败");
			ActivityStack.getInstance().finishAll();
		}
    	else{
    		sendSuccessResult(resultData.getString("Plain"), resultData.getString("Signature"));
        	ActivityStack.getInstance().finishAll();
    	}
    }
    
    @Override
    protected void onNewIntent(Intent intent){
    	super.onNewIntent(intent);
    	loadParameters();
    }
    
    private void loadParameters(){
		String parameter = getIntent().getStringExtra("parameter");
		resultData = JSONObject.parseObject(parameter);
		transAmount = resultData.getString("TransAmount");
		integral = getIntent().getStringExtra("Integral");
		jpType = getIntent().getStringExtra("JpType");
		resultTag = resultData.getString("Tag");
	}
}
