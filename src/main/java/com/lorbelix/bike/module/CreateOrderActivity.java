/*
 * Screen for paying a top-up, deposit or package order. onCreate creates PayBusinessOld with this
 * activity as its IRechargeView callback, sets up the views according to the "type" extra, and
 * registers payResultReceiver for "action_result" broadcasts. recharge() reads the amount in yuan,
 * converts it to cents, and calls payBusiness.pay for a plain top-up or payDeposit for every other
 * type. The business object reports back through setDeposit, setGLBankResult and dismissLoading. A
 * payment result that arrives as a broadcast is handled by payResultReceiver. onDestroy releases
 * the business object and unregisters the receiver.
 */
package com.lorbelix.bike.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.base.GLsmkPay;
import com.lorbelix.bike.R;
import com.lorbelix.bike.businessold.PayBusinessOld;
import com.lorbelix.bike.interfaces.IRechargeView;
import com.lorbelix.bike.model.GLBankPayInfo;
import com.lorbelix.bike.util.Constants;
import com.lorbelix.bike.util.StringUtils;
import com.lorbelix.bike.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建充值订单
 */
public class CreateOrderActivity extends BaseActivity implements IRechargeView{
    /**
     * Amount field in yuan. It is filled from the "value" extra or by setDeposit, and read by
     * recharge.
     */
    private EditText deposit;
    private RadioButton rbAli, rbWechat, rbUnion;
    private PayBusinessOld payBusiness;
    private LinearLayout rechargeType, llayoutEt;
    private TextView rechargeTitle, signType, txtTip, txtTip1;

    /**
     * The "type" extra, set in init. It picks the pay call made in recharge and whether back
     * navigation returns to MainActivity. It stays null when the intent has no extras.
     */
    private String type;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        payBusiness = new PayBusinessOld(this, this);
        init();
        // The receiver field is assigned during construction, before onCreate runs, so it is
        // registered here and must be paired with unregisterReceiver in onDestroy.
        if (payResultReceiver != null){
            // On API 33 and above the exported flag is passed; RECEIVER_NOT_EXPORTED limits
            // delivery to broadcasts sent from this app.
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(payResultReceiver, new IntentFilter("action_result"), Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(payResultReceiver, new IntentFilter("action_result"));
            }
        }
    }

    public void init()
    {
        rechargeType = findViewById(R.id.recharge_rechargeType);
        rbUnion = findViewById(R.id.recharge_rbUnion);
        rbWechat = findViewById(R.id.recharge_rbWechat);
        rbAli = findViewById(R.id.recharge_rbAli);
        rechargeTitle = findViewById(R.id.recharge_rechargeTitle);
        deposit = findViewById(R.id.recharge_deposit);
        signType = findViewById(R.id.recharge_signType);
        llayoutEt = findViewById(R.id.ll_1);
        txtTip = findViewById(R.id.txt_tip);
        txtTip1 = findViewById(R.id.txt_tip1);

        TextView tip2 = findViewById(R.id.recharge_tip2);
        Bundle bundle = getIntent().getExtras();
        if( bundle != null)
        {
            type = bundle.getString("type");
            // Plain top-up: the amount stays editable and the payment-type section is hidden.
            if (Constants.INTENT_TYPE_RECHARGE.equals(type))
            {
                setTitle(getString(R.string.recharge),"");//setting title
                rechargeTitle.setText(getString(R.string.pay_recharge));
                tip2.setText(getString(R.string.deposit_tip2));
                txtTip1.setVisibility(View.INVISIBLE);
                tip2.setTextColor(getResources().getColor(R.color.red));

                rechargeType.setVisibility(View.GONE);
            }else if(Constants.INTENT_TYPE_RECHARGE_DEPOSIT.equals(type)
                    || Constants.INTENT_TYPE_RECHARGE_DEPOSIT_AUTH.equals(type))
            {
                // Deposit types get a fixed amount: the field cannot take focus and is prefilled
                // from the "value" extra.
                setTitle(getString(R.string.deposit),"");//setting title
                deposit.setFocusable(false);
                String value = bundle.getString("value");
                if(StringUtils.isNotBlank(value))
                {
                    // "value" is in cents and shown in yuan, e.g. "20050" shows as "200.5"; a
                    // non-numeric value throws NumberFormatException.
                    deposit.setText(Integer.parseInt(value)/100.0 + "");
                }

                txtTip.setText(R.string.pay_recharge);
                txtTip1.setVisibility(View.VISIBLE);

                deposit.setTextColor(getResources().getColor(R.color.color_text));
                rechargeTitle.setText(getString(R.string.pay_recharge));

                // Removes the amount row's background, matching the non-editable field.
                llayoutEt.setBackgroundResource(0);
            }else if (Constants.INTENT_TYPE_RECHARGE_PACKAGE.equals(type))
            {   //    套餐
                // Package type: the amount is also fixed, but init sets no value here; setDeposit
                // can supply one.
                setTitle(getString(R.string.bike_package),"");
                deposit.setFocusable(false);
                rechargeTitle.setText(getString(R.string.pay_package));

                txtTip1.setVisibility(View.INVISIBLE);

                signType.setText(getString(R.string.bike_package));
            }
        }

        // recharge does not read the radio buttons; it passes "1" as the first argument to both
        // pay calls.
        rbUnion.setChecked(true);
    }

    @Override
    public void setDeposit(String result) {
        if(StringUtils.isNotBlank(result))
        {
            deposit.setText(Integer.parseInt(result)/100.0 + "");
        }

    }

    @Override
    public void setGLBankResult(GLBankPayInfo gl) {
        if(gl != null)
        {
            String packageName = getPackageName();
            Log.d(TAG,"setGLBankResult: " + packageName);
            final String merchantId = gl.getMerchantId();
            String merchantName = gl.getMerchantName();
            final String plain = gl.getPlain();
            final String signature = gl.getSignature();
            final String url = gl.getUrl();
            final String license = "YOUR_GLSMKPAY_LICENSE";
            Log.d(TAG,"桂林银行 plain : " + plain);
            Log.d(TAG,"桂林银行 merchantId : " + merchantId);
            Log.d(TAG,"桂林银行 merchantName : " + merchantName);
            Log.d(TAG,"桂林银行 signature : " + signature);
            Log.d(TAG,"桂林银行 url : " + url);

            GLsmkPay glsmkPay = new GLsmkPay();
            Map<String,String> payParams = new HashMap<>();//请求参数
            payParams.put("Plain", plain);
            payParams.put("Signature", signature);
            payParams.put("MerchantId", merchantId);
            payParams.put("MerchantName", merchantName);
            glsmkPay.setURL(url+"/");
            glsmkPay.setLicense(license);
            glsmkPay.Pay(this, payParams);
        }
    }

    @Override
    public void bindCardSuccess(String reason) {
        ToastUtils.showToastLong(reason);
    }

    @Override
    public void onPayFinished() {

    }

    @Override
    public void wcPay(String wxPayMessage) {
    }

    /**
     * Click handler. A blank amount is rejected before showProgressDialog, so no dialog is left
     * open.
     */
    public void recharge(View view)
    {
        String amt = deposit.getText().toString();
        if (StringUtils.isBlank(amt))
        {
            ToastUtils.showToastShort("请输入金额");
            return;
        }
        showProgressDialog();

        if(type.equals(Constants.INTENT_TYPE_RECHARGE))
        {
            // Converts yuan to whole cents with rounding. For example, "0.29" times 100 gives
            // 28.999999999999996, which Math.round turns into 29, whereas a plain cast would give
            // 28.
            payBusiness.pay("1", (int)Math.round(Double.parseDouble(amt)*100));
        }else{
            // City code defaults to "0000" when there is no location. Otherwise Constants.cityCode
            // is used, and a four-character code loses its first character, so "0070" becomes
            // "070".
            String city = "0000";
            if (MainActivity.myLocation != null){
                city = Constants.cityCode;
                if (city.length() == 4){
                    city = Constants.cityCode.substring(1, 4);//城市编号为 0070 格式，所以，去掉第一位0
                }
            }
            // Unlike the top-up path, the cents value is passed as an unrounded double; for
            // example, "200.5" becomes 20050.0.
            payBusiness.payDeposit("1", Double.parseDouble(amt) * 100,city);
        }
    }

    /**
     * Parses the "pay_result" extra as JSON and treats Code "200" as success. Unparseable JSON is
     * logged, leaving resultCode null, so it falls to the failure toast together with any other
     * code.
     */
    private BroadcastReceiver payResultReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent data)
        {
            if("action_result".equals(data.getAction()))
            {
                String json = data.getStringExtra("pay_result");
                String resultCode = null;
                try {
                    JSONObject result = JSONObject.parseObject(json);
                    if (result != null) {
                        resultCode = result.getString("Code");
                    }
                } catch (JSONException e) {
                    Log.d(TAG, "pay_result: " + e.getMessage());
                }
                if ( "200".equals(resultCode))
                {
                    Toast.makeText(CreateOrderActivity.this, "交易成功", Toast.LENGTH_SHORT).show();
                    // On success the activity stack is cleared and MainActivity is opened fresh.
                    finishAllActivities();
                    startActivity(new Intent(CreateOrderActivity.this, MainActivity.class));
                } else
                {
                    Toast.makeText(CreateOrderActivity.this, "交易失败", Toast.LENGTH_SHORT).show();
                }

            }
        }
    };

    @Override
    public void onMoreClicked(View view)
    {
        super.onMoreClicked(view);
    }

    @Override
    public void dismissLoading()
    {
        dismissProgressDialog();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Releases the business object so it stops calling back into this destroyed view.
        payBusiness.onDestory();

        if (payResultReceiver != null){
            unregisterReceiver(payResultReceiver);
        }
    }

    @Override
    public void back(View view) {
        if(Constants.INTENT_TYPE_RECHARGE_DEPOSIT_AUTH.equals(type))
        {
            finish();
            startActivity(new Intent(this, MainActivity.class));
        }else super.back(view);
    }

    @Override
    public void onBackPressed() {
        // Same rule as back(), but other types just finish without calling super.
        if(Constants.INTENT_TYPE_RECHARGE_DEPOSIT_AUTH.equals(type))
        {
            finish();
            startActivity(new Intent(this, MainActivity.class));
        }else finish();
    }
}
