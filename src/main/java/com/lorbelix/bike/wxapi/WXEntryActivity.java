/*
 * Withdraws the user's bonus balance to Alipay, a bank card or WeChat, and also receives WeChat
 * SDK intents. On start it shows the balance, registers with the WeChat API and asks BonusBusiness
 * for saved payout details, which arrive in onFetchJudge and prefill the form. The spinner
 * position picks the payout type code kept in the type field, and confirm checks the fields before
 * calling extract with that code. The code button requests an SMS code and starts a 60-second
 * countdown driven by a Handler and a self-reposting Runnable.
 */
package com.lorbelix.bike.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorbelix.bike.R;
import com.lorbelix.bike.businessold.BonusBusiness;
import com.lorbelix.bike.interfaces.IBonusView;
import com.lorbelix.bike.modelold.FetchJudge;
import com.lorbelix.bike.module.BaseActivity;
import com.lorbelix.bike.util.Constants;
import com.lorbelix.bike.util.Logs;
import com.lorbelix.bike.util.SharedPreferencesUtils;
import com.lorbelix.bike.util.StringUtils;
import com.lorbelix.bike.util.ToastUtils;
import com.lorbelix.bike.util.Utils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;

public class WXEntryActivity extends BaseActivity implements IBonusView, IWXAPIEventHandler {
    private TextView balance;
    private EditText acc;
    private EditText name;
    private EditText code;
    private TextView sendCode;
    private TextView nameTitle;
    private TextView accTitle;
    private Spinner spinner;
    /**
     * Payout type code sent to extract: "3" for spinner position 0, "6" for position 1, "2" for
     * position 2; it stays null until initView runs.
     */
    private String type;
    /**
     * Saved payout details from the server; it stays null until onFetchJudge gets a non-null
     * result, and until then initView leaves the fields unfilled.
     */
    private FetchJudge fetchJudge;
    private BonusBusiness bonusBusiness;
    /**
     * Seconds left on the resend countdown; only the runnable and startCountDown change it.
     */
    private int countValue = 0;
    private Handler handler = new Handler();
    private IWXAPI iwxapi;
    /**
     * Each tick lowers countValue by one and either reposts itself a second later or, at zero or
     * below, makes the button green and clickable again. For example, startCountDown(60) shows 60,
     * and the runs that follow show 59 down to 1 before the button resets.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            countValue--;
            if (countValue <= 0) {
                sendCode.setTextColor(getResources().getColor(R.color.bg_green));
                sendCode.setText(getString(R.string.send_code));
                sendCode.setClickable(true);
            } else {
                sendCode.setText("再次发送(" + countValue + " s)");
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extract_detail);
        init();
    }

    private void init() {
        setTitle("提现", "");
        bonusBusiness = new BonusBusiness(this, this);
        balance = (TextView) findViewById(R.id.extract_detail_balance);
        acc = (EditText) findViewById(R.id.extract_detail_account);
        accTitle = (TextView) findViewById(R.id.extract_detail_accountTitle);
        name = (EditText) findViewById(R.id.extract_detail_name);
        nameTitle = (TextView) findViewById(R.id.extract_detail_nameTitle);
        code = (EditText) findViewById(R.id.extract_detail_code);
        sendCode = (TextView) findViewById(R.id.extract_detail_sendCode);
        spinner = (Spinner) findViewById(R.id.extract_spinner);
        String[] mItems = getResources().getStringArray(R.array.pay_type);
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.item_text, mItems);
        adapter.setDropDownViewResource(R.layout.item_text);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                initView(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The stored balance string is parsed and divided by 100 with two decimals, so "12345"
        // shows as 123.45. If it is blank or can't be parsed, the view keeps its layout text.
        String bonus = Constants.userModel.getRedEnvelope();
        if (StringUtils.isNotBlank(bonus)) {
            try {
                double value = Double.parseDouble(bonus);
                DecimalFormat decimalFormat = new DecimalFormat("######0.00");
                // balance is kept in cents
                balance.setText(decimalFormat.format(value / 100));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Passes the launching intent to the WeChat API, which calls onReq or onResp on this
        // activity; both are empty here.
        iwxapi.handleIntent(getIntent(), this);
        if (!iwxapi.isWXAppInstalled()) {
            Logs.i(TAG, "wechat not installed");
        }
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        // The progress dialog stays open until BonusBusiness calls dismissLoading.
        showProgressDialog();
        bonusBusiness.fetchJudge();
    }


    /**
     * The type parameter is the spinner position, not the type code; any position other than 0, 1
     * or 2 changes nothing. The WeChat layout hides the account row and prefills only the name.
     */
    private void initView(int type) {
        if (type == 2) {
            this.type = "2";
            accTitle.setText("微信号");
            nameTitle.setText("微信名称");
            acc.setHint("微信手机");
            name.setHint("微信名称");
            findViewById(R.id.extract_detail_accContent).setVisibility(View.GONE);
            if (fetchJudge != null) {
                name.setText(fetchJudge.getWxName());
            }
        } else if (type == 0) {
            this.type = "3";
            accTitle.setText("支付宝账户");
            nameTitle.setText("实名认证");
            acc.setHint("支付宝账户名");
            name.setHint("支付宝认证真实名字");
            findViewById(R.id.extract_detail_accContent).setVisibility(View.VISIBLE);
            if (fetchJudge != null) {
                name.setText(fetchJudge.getAlipayName());
                acc.setText(fetchJudge.getAlipayAcct());
            }
        } else if (type == 1) {
            this.type = "6";
            accTitle.setText("银行卡账号");
            nameTitle.setText("开户名");
            acc.setHint("储蓄卡卡号");
            name.setHint("储蓄卡开户名");
            findViewById(R.id.extract_detail_accContent).setVisibility(View.VISIBLE);
            if (fetchJudge != null) {
                name.setText(fetchJudge.getBankName());
                acc.setText(fetchJudge.getBankAcct());
            }
        }
    }
    public void sendCode(View view) {
        showProgressDialog();
        // The code is requested for the last account stored in shared preferences; the result
        // comes back in sendCode(String).
        SharedPreferencesUtils sp = new SharedPreferencesUtils(this);
        bonusBusiness.sendCodeExtract(sp.getLastAccount());
    }

    /**
     * Checks run in order (name, code, then account for non-"2" types), and the first blank field
     * stops with a toast naming it. For type "6" the account must also pass Utils.checkBankCard
     * before extract is called with the whole stored balance.
     */
    public void confirm(View view) {
        String nameStr = name.getText().toString();
        if (StringUtils.isBlank(nameStr)) {
            ToastUtils.showToastShort("请输入" + nameTitle.getText().toString());
            return;
        }
        String codeStr = code.getText().toString();
        if (StringUtils.isBlank(codeStr)) {
            ToastUtils.showToastShort("请输入验证码");
            return;
        }
        if (!"2".equals(type)) {
            String accStr = acc.getText().toString();
            if (StringUtils.isBlank(accStr)) {
                ToastUtils.showToastShort("请输入" + accTitle.getText().toString());
                return;
            }
            if ("6".equals(type)) {
                if (!Utils.checkBankCard(accStr)) {
                    ToastUtils.showToastShort("银行卡格式错误");
                    return;
                }
            }
            bonusBusiness.extract(type, nameStr, accStr, Constants.userModel.getRedEnvelope(), "", codeStr);
        }
    }

    @Override
    public void dismissLoading() {
        dismissProgressDialog();
    }

    @Override
    public void onFetchJudge(FetchJudge fetchJudge) {
        if (fetchJudge != null) {
            this.fetchJudge = fetchJudge;
            // Resets the form to the Alipay layout (position 0) so the newly received details are
            // filled in.
            initView(0);
        }
    }

    @Override
    public void onOpenid(String openid) {
        // Submits a withdrawal with the WeChat openid in place of an account, using the current
        // type, name field, code field and whole stored balance.
        bonusBusiness.extract(type, name.getText().toString(), "", Constants.userModel.getRedEnvelope(), openid, code.getText().toString());
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent returning the newest intent, and handleIntent passes it to the
        // WeChat API again.
        setIntent(intent);
        iwxapi.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp baseResp) {

    }

    @Override
    public void onFetchSucc() {
        ToastUtils.showToastShort("提现申请成功");
        Intent intent = new Intent();
        intent.putExtra("result", "ok");
        // Returns "ok" under the key "result" to the calling activity before closing.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void sendCode(String errorMsg) {
        dismissProgressDialog();
        if (StringUtils.isBlank(errorMsg)) {
            ToastUtils.showToastShort("验证码发送成功");
            startCountDown(60);
        } else {
            ToastUtils.showToastShort(errorMsg);
        }
    }

    public void startCountDown(int maxValue) {
        countValue = maxValue;
        sendCode.setTextColor(getResources().getColor(R.color.gray_light));
        sendCode.setText("再次发送(" + countValue + " s)");
        sendCode.setClickable(false);
        // Removing any pending tick first keeps two runnables from counting down at the same time
        // when the countdown restarts.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 1000);
    }
}
