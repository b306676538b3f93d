/*
 * Confirms a card payment with a withdrawal password and an SMS code. loadIntentExtras parses the
 * previous screen's "parameter" JSON and "_tokenName" JSON and reads card number, card type,
 * expiry and CVV; initViews shows the masked card and phone; then an SMS code and an installment
 * query are requested at once. submit runs validateInput and, if it passes, submitPayment builds
 * the request from PayConfig.order, the intent data and the encrypted password. Responses go to
 * callback objects that receive this activity, and buildInstallmentTable turns installment rates
 * into display rows.
 */
package com.melvitix.glbankpaysdk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.PayParamUtils;
import com.melvitix.Utils.ToastUtils2;
import com.melvitix.Utils.sipEditText.SSipEditText;
import com.melvitix.base.BaseActivity;
import com.melvitix.base.HttpRequester;
import com.melvitix.customview.SMSAuthCode;

import java.util.HashMap;
import java.util.Map;

/**
 * 卡密支付确认
 */
public class GLPay_KM_Two_Activity extends BaseActivity {
	private TextView acctNoText;
	private TextView phoneText;
	SMSAuthCode authCodeView;
	

	private SSipEditText pwdEditText;
	/**
	 * Parsed from the "parameter" extra; must carry TelPhone and the Cert* and OpenBrch fields
	 * read later.
	 */
	private JSONObject paramsJson;			// 传递的支付参数
	private String acctCard;				// 支付卡号(支付卡密卡号)
	private String cardType;				// 付款卡类型
	private String valDate;
	private String cvv;
	private String pendingValue;
	
	HttpRequester apiClient = HttpRequester.getInstance(this);
    /**
     * Parsed from the "_tokenName" extra; submitPayment reads its _tokenName field, so the extra
     * must be present.
     */
    JSONObject tokenJson;
	LinearLayout installmentLayout;//分期布局
	TextView installmentInfoText;
	String installmentNote;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResId(getApplication(), "layout", "gl_activity_km_two"));
        // Must precede initViews, which masks acctCard and the TelPhone from paramsJson.
        loadIntentExtras();
        initViews();
        // The first SMS code is requested on open, without a button tap.
        requestSmsCode();
        requestInstallments(PayConfig.order.merchantId,PayConfig.order.transAmt);
    }

    private void initViews(){
    	initTitleBar("卡密支付确认", 0, true);
    	acctNoText = (TextView) findViewById(ResourceUtil.getResId(baseAt, "id", "gl_km_confirm_acctNO_tv"));
    	phoneText = (TextView) findViewById(ResourceUtil.getResId(baseAt, "id", "gl_km_confirm_phoneNum_tv"));
    	authCodeView = (SMSAuthCode) findViewById(ResourceUtil.getResId(baseAt, "id", "gl_km_confirm_smsAuthCode"));
    	// The listener is given this activity so the get-code button can call back into it.
    	authCodeView.setOnGetSms(new KmTwoSmsListener(this));

		pwdEditText =(SSipEditText) findViewById(ResourceUtil.getResId(context, "id", "gl_km_confirm_drawPwd_tv"));
		initSipEditText(pwdEditText);
        
        acctNoText.setText(PayParamUtils.maskCardNumber(acctCard));
        phoneText.setText(PayParamUtils.maskMobile(paramsJson.getString("TelPhone")));
        
        installmentLayout =  (LinearLayout) findViewById(ResourceUtil.getResId(context, "id", "ll_installment"));
    	
    	// The installment section is shown only for a non-null, non-empty BillNum.
    	if(!"".equals(PayConfig.order.BillNum)&&PayConfig.order.BillNum!=null){
        	installmentLayout.setVisibility(View.VISIBLE);
        }
    	
    	installmentInfoText =  (TextView) findViewById(ResourceUtil.getResId(context, "id", "gl_kj_installment_info"));
    	
    }
    
    /**
	 * 请求短信验证码
	 */
	final void requestSmsCode() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("TelPhone", paramsJson.getString("TelPhone"));
		params.put("AcctNo",acctCard);
		params.put("AcctType",cardType);
		apiClient.showLoading();
		// Loading is shown before the request; the callback receives this activity.
		apiClient.sendPaySms(params, new KmTwoSmsCallback(this));
	}
    
    private void submitPayment(){
    	Map<String, Object> requestData = new HashMap<String, Object>();
    	requestData.put("MerchantId", PayConfig.order.merchantId);
    	requestData.put("MerchantSeqNo", PayConfig.order.merchantSeq);
    	requestData.put("MerchantDateTime", PayConfig.order.transDateTime);
    	requestData.put("TransAmount", PayConfig.order.transAmt);
    	requestData.put("MerchantUrl", PayConfig.order.merURL);
    	requestData.put("MerchantUrl1", "");
    	requestData.put("Plain", PayConfig.hintMessage);
    	requestData.put("Signature", PayConfig.merchantNo);
    	requestData.put("MsgExt", PayConfig.order.MsgExt);
    	requestData.put("CifNo", "");
    	requestData.put("CertNo", paramsJson.getString("CertNo"));
    	requestData.put("CertType", paramsJson.getString("CertType"));
    	requestData.put("CertName", paramsJson.getString("CertName"));
    	requestData.put("OpenBrch", paramsJson.getString("OpenBrch"));
    	requestData.put("PayAcctNo", acctCard);
    	requestData.put("PayAcctType", cardType);

		// Points fields are sent only when payType is set.
		if(PayConfig.order.payType!=null&&!PayConfig.order.payType.equals("")){
			requestData.put("PayType", PayConfig.order.payType);
			requestData.put("Integral", PayConfig.order.payIntegral);
			requestData.put("JpType", PayConfig.order.JpType);
		}
    	
    	//当卡类型为D时，需要提交CVV和有效期
    	if(cardType.equals("D")){
    		requestData.put("PayTimes", "");
        	requestData.put("ValDate", valDate);
        	requestData.put("CVV", cvv);
    	}
    	
    	requestData.put("ChannelId", "05");
    	requestData.put("CheckFlag", "1");
    	requestData.put("CheckSignFlag", "0");
    	// The password leaves only in encrypted form, together with the server random and
    	// encrypted client random from the same field.
    	requestData.put("Password", pwdEditText.getPWDEncrypt());
    	requestData.put("UserType", "1");
    	requestData.put("Remark1", PayConfig.order.productInfo);
    	requestData.put("Remark2", "");
    	       	
    	requestData.put("ServerRandom", pwdEditText.getSERVER_RANDOM());
		requestData.put("EncryptedClientRandomPwd", pwdEditText.getSERVER_RANDOM_Encrypt());
		
    	requestData.put("SMSCode", authCodeView.getPass());
     	requestData.put("_tokenName", tokenJson.getString("_tokenName"));
     	
     	//分期
     	if(PayConfig.order.BillNum!=null &&
     			!PayConfig.order.BillNum.equals("0")){
     		requestData.put("DpstNum", PayConfig.order.BillNum);
     	}

		apiClient.showLoading();
		apiClient.pay(requestData, new KmTwoPayCallback(this));
    }
    
    /**
	 * 校验商户号是否有效
	 */
	final void queryMerchantInfo() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("MerchantId", PayConfig.order.merchantId);
		// Sends only MerchantId; the callback receives this activity.
		apiClient.queryMerchant(params, new KmTwoMerchantCallback(this));
	}
    
    /**
     * 校验取款密码、短信验证码的必填性
     */
    private boolean validateInput(){
    	// The plain text is checked only for emptiness; the value sent is the encrypted one.
    	String drawpwd = pwdEditText.getText().toString().trim();
		// 密码
		if (TextUtils.isEmpty(drawpwd)) {
			ToastUtils2.showShortToast(context, "请输入取款密码");
			return false;
		}
		// 短信验证码
		if (TextUtils.isEmpty(authCodeView.getPass())) {
			ToastUtils2.showShortToast(context, "请输入短信验证码");
			return false;
		}
		// An expired code also resets the timer so a new one can be requested.
		if (!authCodeView.isAvailable()) {
			ToastUtils2.showShortToast(context, "短信验证码已失效请重新获取");
			authCodeView.resetTimer();
			return false;
		}
		
		  return true;
    }
    
    public void submit(View view){
    	if(validateInput()){
    		submitPayment();
    	}
    }
    
	/**
	 * 加载从前页传递的参数
	 */
	private void loadIntentExtras(){
		String parameter = getIntent().getStringExtra("parameter");		// 卡密支付参数
		paramsJson = JSONObject.parseObject(parameter);
		tokenJson = JSONObject.parseObject(getIntent().getStringExtra("_tokenName"));
		acctCard = getIntent().getStringExtra("acctCard");
		cardType = getIntent().getStringExtra("cardType");
		valDate = getIntent().getStringExtra("ValDate");
		cvv = getIntent().getStringExtra("CVV");
	}
	
	/**
	 * 查询是否有分期活动
	 * @param merchantNo
	 */
	private void requestInstallments(String merchantNo,String transAmt){
		Map<String, Object> params = new HashMap<String, Object>();
        params.put("MerchantId",merchantNo);
        params.put("TransAmt",transAmt);//交易金额	
        apiClient.queryInstallment(params, new KmTwoInstallmentCallback(this));
	}
	
	/**
     * 构建分期贷表
     * @param TransAmt
     * @param jsonArrayData
     * @return
     */
    JSONArray buildInstallmentTable(double TransAmt,JSONArray jsonArrayData){
    	// A null list gives null rather than an empty array.
    	if(jsonArrayData == null){
    		return null;
    	}else{
    		JSONArray jsonArrayLimit = new JSONArray();	// 分期数组
    		for(int i=0;i<jsonArrayData.size();i++){
    			JSONObject jsonInfo = jsonArrayData.getJSONObject(i);	// 分期信息
    			
    			// num and rate arrive as strings; a non-numeric value throws
    			// NumberFormatException.
    			int num = Integer.parseInt(jsonInfo.getString("num"));
    			double rate = Double.parseDouble(jsonInfo.getString("rate"));
            	// Example: TransAmt 1200, rate 6, num 12 gives allRate 72, payAmount 1272,
            	// mouthRate 0.5 and mouthPay 100; mouthPay divides the principal only, without
            	// interest.
            	double allRate = (rate/100) * TransAmt;		//总利息 = 总金额*费率
            	double payAmount = TransAmt*(1+rate/100);	//总还款金额=总金额+总利息
            	double mouthRate = 0;
            	double mouthPay = payAmount;
            	// With num 0 there is no monthly split: mouthRate stays 0 and mouthPay equals
            	// payAmount.
            	if(num!=0){
            		mouthRate = rate/num;							//月费率 = 费率/月份数
            		mouthPay = TransAmt/Double.valueOf(num);		//月还款金额 = 总金额/月份数
            	}
            	
            	JSONObject temp = new JSONObject();
            	temp.put("num", num+"");
            	temp.put("allRate", PayParamUtils.formatDecimal2(allRate));
            	temp.put("mouthRate", PayParamUtils.formatDecimal2(mouthRate));
            	temp.put("payAmount", PayParamUtils.formatAmount(payAmount));
            	temp.put("mouthPay", PayParamUtils.formatAmount(mouthPay));
            	jsonArrayLimit.add(temp);
    		}
    		
    		return jsonArrayLimit;
    	}
    }
}
