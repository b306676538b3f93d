/*
 * Confirms a quick payment. It reads the order parameters, the chosen account and the points
 * choice from the launching intent, shows the masked card number, and collects an SMS code and a
 * card password through a secure input field. Tapping submit runs validateInput, and only if it
 * passes does submitPayment build the request map and send it through the shared HttpRequester
 * with a PayResultCallback. readIntent must run before initViews, because the view setup reads
 * useJf and acctNo. The SMS request and the merchant query go through the same requester, each
 * with its own callback.
 */
package com.melvitix.glbankpaysdk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.PayParamUtils;
import com.melvitix.Utils.ToastUtils2;
import com.melvitix.Utils.sipEditText.SSipEditText;
import com.melvitix.base.BaseActivity;
import com.melvitix.base.HttpRequester;
import com.melvitix.customview.SMSAuthCode;
import com.melvitix.enity.AcctNo;

import java.util.HashMap;
import java.util.Map;

public class GLPay_KJ_Three_Activity extends BaseActivity {
    /**
     * Both are parsed from intent string extras in readIntent. parameterJson supplies the phone
     * and certificate fields, and jfInfoJson supplies the points choice.
     */
    private JSONObject parameterJson,jfInfoJson;
    private AcctNo acctNo;
    private String remark, dpstNum;
    private boolean useJf;
    /**
     * trueAmt and integral are read from the JFInfo extra, and integral is sent as Integral in
     * submitPayment.
     */
    private String trueAmt, integral = "";
    private TextView cardAccountTv;
    private TextView hintTv;
    private TextView errorTv;
    private SSipEditText pwdEditText;
    SMSAuthCode smsAuthCode;
    /**
     * Read from the _tokenName extra and sent back unchanged with the payment request.
     */
    String tokenName;
    /**
     * One requester instance serves the SMS, payment and merchant calls, and each call reports to
     * its own callback.
     */
    HttpRequester payService = HttpRequester.getInstance(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getIdentifier(getApplication(),"layout",
                "gl_activity_kj_three"));
        // Must come before initViews, which reads the useJf and acctNo fields that readIntent
        // fills.
        readIntent();

            initViews();


    }

    private void initViews() {
        /** 是否使用积分渲染按钮*/
        if (useJf) {
            // Inherited flag from BaseActivity, set only when the points choice says points are
            // used.
            isShowJFInfo = true;
        }
        initTitleBar("快捷支付确认", 0, true);
        cardAccountTv = (TextView) findViewById(ResourceUtil.getIdentifier(context,"id", "gl_kj_cardAccount_tv"));
        // The account number is shown masked through PayParamUtils rather than in full.
        cardAccountTv.setText(PayParamUtils.maskCardNumber(acctNo.getPayAcctNo()));
        smsAuthCode = (SMSAuthCode) findViewById(ResourceUtil.getIdentifier(baseAt, "id", "gl_kj_smsAuthCode"));
        // Taps that request an SMS code go to KjThreeSmsListener, which is given this activity.
        smsAuthCode.setOnGetSms(new KjThreeSmsListener(this));
        /* 卡密码框 */
        pwdEditText = (SSipEditText) findViewById(ResourceUtil.getIdentifier(context,"id",
                "gl_kj_cardPwd_tv"));


        // BaseActivity sets up the secure field. Its encrypted password and random values are read
        // later in submitPayment.
        initSipEditText(pwdEditText);
    }


    public void forget_submit(View view){
        /* 忘记密码 */

        Intent modifyPayPassWord = new Intent(context,
                GLPay_KJ_Forget_PWActivity.class);
        // Forwards the same order parameters and account, so the forgot-password screen works on
        // this card.
        modifyPayPassWord.putExtra("parameter", parameterJson.toString());
        modifyPayPassWord.putExtra("AcctNoEntity",acctNo);
        startActivity(modifyPayPassWord);

    }

    /**
     * 读取意图数据
     */
    private void readIntent() {
        Intent intent = getIntent();
        parameterJson = JSONObject.parseObject(intent.getStringExtra("parameter"));
        acctNo = (AcctNo) intent.getSerializableExtra("AcctNoEntity");
        tokenName = intent.getStringExtra("_tokenName");
        dpstNum = intent.getStringExtra("DpstNum");
        jfInfoJson = JSONObject.parseObject(intent.getStringExtra("JFInfo"));
        // isUseJF decides the PayType value sent with the payment. trueAmt and useJF are read from
        // the same object.
        useJf = jfInfoJson.getBoolean("isUseJF");
        trueAmt = jfInfoJson.getString("trueAmt");
        integral = jfInfoJson.getString("useJF");
    }



    /* 获取短信验证码 */
    final void requestSms() {
        // The phone number comes from the order parameters, and the card number and type come from
        // the selected account.
        Map<String, String> params = new HashMap<String, String>();
        /* 设置手机号 */
        params.put("TelPhone", parameterJson.getString("TelPhone"));
        /* 设置卡 */
        params.put("AcctNo", acctNo.getPayAcctNo());
        /* 设置账号类型 */
        params.put("AcctType", acctNo.getPayAcctType());
        payService.showLoading();
        // The loading indicator is shown first, and SmsCodeCallback handles the reply.
        payService.sendSmsCode(params, new SmsCodeCallback(this));

    }

    private void submitPayment() {
        Map<String, String> params = new HashMap<String, String>();

        // Order fields come from the static PayConfig.order, which must already be filled when
        // this screen submits.
        params.put("MerchantId", PayConfig.order.merchantId);
        params.put("MerchantSeqNo", PayConfig.order.merchantSeq);
        params.put("MerchantDateTime", PayConfig.order.transDateTime);
        params.put("TransAmount", PayConfig.order.transAmt);
        params.put("MerchantUrl", PayConfig.order.merURL);
        params.put("MerchantUrl1", "");
        params.put("Plain", PayConfig.hintMessage);//数字签名验签原文
        params.put("Signature", PayConfig.merchantNo);//数字签名
        params.put("MsgExt",PayConfig.order.MsgExt);
        params.put("CifNo", "");
        params.put("CertNo", parameterJson.getString("CertNo"));
        params.put("CertType", parameterJson.getString("CertType"));
        params.put("CertName", parameterJson.getString("CertName"));
        params.put("OpenBrch", acctNo.getOpenBrch());
        params.put("PayAcctNo", acctNo.getPayAcctNo());
        params.put("PayAcctType", acctNo.getPayAcctType());
        // Account type D also sends the expiry date and CVV from the account, with PayTimes left
        // empty.
        if(acctNo.getPayAcctType().equals("D")){
            params.put("PayTimes", "");
            params.put("ValDate", acctNo.getValDate());
            params.put("CVV", acctNo.getCVV());
        }
        params.put("UserId",PayConfig.cardNo);
    /* 设置支付方式 */
        params.put("PayType", "" + (useJf ? 2 : 1));
    /* 设置使用的积分 */
        params.put("Integral", integral);
    /* 设置积分类型 */
        params.put("JpType", PayConfig.order.JpType);
    /* 设置渠道id */
        params.put("ChannelId", "30");
        // DpstNum is left out when it is empty or "0", so only a real count is sent.
        if (!TextUtils.isEmpty(dpstNum) && !"0".equals(dpstNum)) {

            params.put("DpstNum", dpstNum);

        }
        params.put("CheckSignFlag", "0");
        // The password, the server random and the encrypted client random all come from the same
        // secure field, so they belong to one entry.
        params.put("Password", pwdEditText.getPWDEncrypt());
    /* 设置用户类型 */
        params.put("UserType", "1");
    /* 商品信息 */
        params.put("Remark1", PayConfig.order.productInfo);
        params.put("Remark2", "");
        params.put("ServerRandom", pwdEditText.getSERVER_RANDOM());

        params.put("EncryptedClientRandomPwd", pwdEditText.getSERVER_RANDOM_Encrypt());
        params.put("SMSCode", smsAuthCode.getPass());
       /* 设置tokeName */
        params.put("_tokenName", tokenName);
        payService.showLoading();
        // PayResultCallback handles the outcome after the loading indicator is shown.
        payService.pay(params, new PayResultCallback(this));

    }



    /* 查询商户信息 */
    final void queryMerchant() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("MerchantId", PayConfig.order.merchantId);
        // TokenNameCallback receives the reply to the merchant query.
        payService.queryMerchant(params, new TokenNameCallback(this));
    }

    /*校验是否可以进行支付*/
    public void submit(View v) {
        // The payment is sent only if every check passes.
        if (validateInput()) {
            submitPayment();
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast: first the password, then
     * whether an SMS code was entered, then whether that code is still valid.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(pwdEditText.getText().toString().trim())) {
            ToastUtils2.showShortToast(context, "请输入支付密码");
            return false;
        }
        if (TextUtils.isEmpty(smsAuthCode.getPass())) {
            ToastUtils2.showShortToast(context, "请输入短信验证码");
            return false;
        }
        if (!smsAuthCode.isAvailable()) {
            ToastUtils2.showShortToast(context, "短信验证码已失效请重新获取");
            // An expired code also resets the SMS widget's timer before the check fails.
            smsAuthCode.resetTimer();
            return false;
        }
        return true;
    }
}
