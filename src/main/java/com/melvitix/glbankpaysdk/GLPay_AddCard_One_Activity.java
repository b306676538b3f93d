/*
 * Collects a bank card number, the phone number reserved with the bank, and either a debit card
 * password or a credit card CVC2 and expiry date, then binds the card through
 * HttpRequester.addCard. The selected card type in cardType decides which fields are checked and
 * which are sent. The radio group, the agreement row and the SMS view are wired to separate
 * listener classes that are given this activity. When the launching intent's TrsPwdFlag is "0",
 * next opens a trade-password dialog while trsSetPassword is empty and submits once it holds a
 * value. The certificate fields sent on submit come from the JSON passed as the "parameter" extra.
 */
package com.melvitix.glbankpaysdk;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.ScreenUtils;
import com.melvitix.Utils.ToastUtils2;
import com.melvitix.Utils.sipEditText.SSipEditText;
import com.melvitix.base.BaseActivity;
import com.melvitix.base.HttpRequester;
import com.melvitix.customview.SMSAuthCode;
import com.melvitix.enity.AcctNo;
import com.lorbelix.bike.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GLPay_AddCard_One_Activity extends BaseActivity {
    private LinearLayout agreeLayout, creditHintLayout, pwdLayout;
    private TextView agreeTextView;
    private EditText cardNumEdit, phoneNumEdit, cvc2Edit, validDateEdit;
    private SSipEditText pwdEdit;
    private RadioGroup selectCardGroup;
    SMSAuthCode smsAuthCode;
    CheckBox agreeCheckBox;
    private String acctNo, telPhone, tradePwd, smsCode, cvv, validDate;
    /**
     * Sent as TrsSetPassword, TServerRandom and TEncryptedClientRandomPwd only when trsPwdFlag is
     * "0". next treats an empty trsSetPassword as not yet set and opens the dialog instead of
     * submitting.
     */
    String serverRandom, encryptedClientRandomPwd, trsSetPassword;
    private JSONObject cardInfo;
    /**
     * validateInput checks the SMS code only when it is passed this mode, and next always passes
     * it.
     */
    private final int defaultMode = 1;//短信验证模式
    /**
     * Starts as "1" to match the debit radio button checked in initViews, and is sent as AcctType
     * for the SMS and as AccType for binding.
     */
    String cardType = "1";//发送短信的卡类型，1借记卡，D信用卡
    /**
     * Replaced in readIntentExtras by the TrsPwdFlag extra.
     */
    private String trsPwdFlag = "";
    HttpRequester bankService = HttpRequester.getInstance(this);
    List<AcctNo> acctNoList = new ArrayList<AcctNo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layouts and view ids are looked up by name at runtime rather than through generated R
        // constants.
        setContentView(ResourceUtil.getIdentifier(context, "layout", "gl_activity_addcard"));
        // Extras are read before the views are built, and submitAddCard later reads the
        // certificate fields of cardInfo.
        readIntentExtras();
        initViews();
    }

    private void initViews() {
        initTitleBar("加挂卡号", 0, false);
        selectCardGroup = (RadioGroup) findViewById(ResourceUtil.getIdentifier(context, "id", "gl_add_selectCard_rg"));
        cardNumEdit = (EditText) findViewById(ResourceUtil.getIdentifier(context, "id", "gl_add_cardNum_et"));
        phoneNumEdit = (EditText) findViewById(ResourceUtil.getIdentifier(context, "id", "gl_add_phoneNum_et"));
        cvc2Edit = (EditText) findViewById(ResourceUtil.getIdentifier(context, "id", "gl_add_CVC2_et"));
        validDateEdit = (EditText) findViewById(ResourceUtil.getIdentifier(context, "id", "gl_add_validitDate_et"));
        pwdEdit = (SSipEditText) findViewById(ResourceUtil.getIdentifier(context, "id", "gl_add_pwd_et"));
        pwdEdit.setSipKeyBoardType(1);
        smsAuthCode = (SMSAuthCode) findViewById(ResourceUtil.getIdentifier(context, "id", "gl_add_confirm_smsAuthCode"));
        agreeLayout = (LinearLayout) findViewById(ResourceUtil.getIdentifier(context, "id", "gl_add_agree_ll"));
        agreeCheckBox = (CheckBox) findViewById(ResourceUtil.getIdentifier(context, "id", "gl_add_agree_cb"));
        agreeTextView = (TextView) findViewById(ResourceUtil.getIdentifier(context, "id", "gl_add_agree_tv"));
        creditHintLayout = (LinearLayout) findViewById(ResourceUtil.getIdentifier(context, "id", "gl_add_creditHint_ll"));
        pwdLayout = (LinearLayout) findViewById(ResourceUtil.getIdentifier(context, "id", "gl_pwd_ll"));

        ((RadioButton) findViewById(ResourceUtil.getIdentifier(context, "id", "gl_add_decard_rb"))).setChecked(true);
        // Debit is checked before this listener is attached, so that first check does not reach
        // the listener and cardType keeps its default "1".
        selectCardGroup.setOnCheckedChangeListener(new CardTypeCheckedListener(this));

        agreeLayout.setOnClickListener(new AgreeClickListener(this));

        smsAuthCode.setOnGetSms(new GetSmsListener(this));
    }

    public void toAgree(View v) {
        Intent intent = new Intent(context, GLPay_Show_Agree_Activity.class);
        startActivity(intent);
    }


    /**
     * Builds a dialog that can't be cancelled, 80% of the screen width (864 px on a 1080 px
     * screen) and moved up 80 px, with two password fields that accept only letters and digits.
     * The confirm listener receives both fields and the dialog.
     */
    private void showPwdDialog() {
        View dialogView = getLayoutInflater().inflate(ResourceUtil.getIdentifier(context, "layout", "gl_dialog_trade_pwd"), null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.y = params.y - 80;//调整相对Y轴偏移
        double screenWidth = ScreenUtils.getScreenWidth(context);
        params.width = (int) (screenWidth * 0.8);

        dialog.getWindow().setAttributes(params);
        dialog.show();
        // The custom view is set after show, so it replaces the content that AlertDialog installs
        // when it is shown.
        dialog.setContentView(dialogView);

        final SSipEditText pwdEdit2 = (SSipEditText) dialogView.findViewById(ResourceUtil.getIdentifier(baseAt, "id", "gl_trade_pwd_et"));
        final SSipEditText pwdEdit3 = (SSipEditText) dialogView.findViewById(ResourceUtil.getIdentifier(baseAt, "id", "gl_trade_pwd_et2"));
        TextView cancelTextView = (TextView) dialogView.findViewById(ResourceUtil.getIdentifier(context.getApplicationContext(), "id", "cancel"));
        TextView okTextView = (TextView) dialogView.findViewById(ResourceUtil.getIdentifier(baseAt, "id", "confirm"));

        pwdEdit2.setInputRegex("[A-Za-z0-9]");
        pwdEdit3.setInputRegex("[A-Za-z0-9]");
        cancelTextView.setOnClickListener(new DialogCancelListener(this, dialog));

        okTextView.setOnClickListener(new TradePwdConfirmListener(this, pwdEdit2, pwdEdit3, dialog));
    }

    /**
     * Uses telPhone and acctNo as last copied by validateInput, so validateInput must run before
     * this is called, or the values are stale or null.
     */
    final void requestSmsCode() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("TelPhone", telPhone);
        params.put("AcctNo", acctNo);
        params.put("AcctType", cardType);
        bankService.showLoading();
        bankService.sendSmsCode(params, new AddCardSmsCallback(this));
    }

    /**
     * Always sends the user id from PayConfig, the card number, the phone number, the SMS code,
     * and the certificate name, type and number from cardInfo. A credit card adds CVV and ValDate.
     * Any other type adds the encrypted password from pwdEdit with its server random values.
     */
    private void submitAddCard() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("UserId", PayConfig.cardNo);
        params.put("AccNo", acctNo);
        params.put("AccType", cardType);
        params.put("TelPhone", telPhone);
        params.put("CertName", cardInfo.getString("CertName"));
        params.put("CertType", cardInfo.getString("CertType"));
        params.put("CertNo", cardInfo.getString("CertNo"));
        params.put("SMSCode", smsCode);
        // The trade password set in the dialog goes with the request only when the intent asked
        // for one.
        if (trsPwdFlag.equals("0")) {
            params.put("TrsSetPassword", trsSetPassword);
            params.put("TServerRandom", serverRandom);
            params.put("TEncryptedClientRandomPwd", encryptedClientRandomPwd);
        }

        if (cardType.equals("D")) {
            params.put("CVV", cvv);
            params.put("ValDate", validDate);
        } else {
            params.put("Password", pwdEdit.getPWDEncrypt());
            params.put("ServerRandom", pwdEdit.getSERVER_RANDOM());
            params.put("EncryptedClientRandomPwd", pwdEdit.getSERVER_RANDOM_Encrypt());
        }

        bankService.showLoading();
        bankService.addCard(params, new ActivityHolder(this));
    }

    /**
     * Copies every field into the member strings before checking, so requestSmsCode and
     * submitAddCard see these values even after a failed check. Checks run in order: card number,
     * phone, then CVC2 and expiry for credit or the password otherwise, then the SMS code in
     * defaultMode, then the agreement box. The first failure shows a toast and returns false.
     */
    final boolean validateInput(int mode) {
        acctNo = cardNumEdit.getText().toString().trim();
        telPhone = phoneNumEdit.getText().toString().trim();
        tradePwd = pwdEdit.getText().toString().trim();
        smsCode = smsAuthCode.getPass();
        cvv = cvc2Edit.getText().toString().trim();
        validDate = validDateEdit.getText().toString().trim();

        if (TextUtils.isEmpty(acctNo)) {
            ToastUtils2.showShortToast(context, "请输入银行卡号");
            return false;
        }

        if (TextUtils.isEmpty(telPhone)) {
            ToastUtils2.showShortToast(context, "请输入银行预留手机号码");
            return false;
        }

        if (cardType.equals("D")) {
            if (TextUtils.isEmpty(cvv)) {
                ToastUtils2.showShortToast(context, "请输入信用卡CVC2码");
                return false;
            }
            if (TextUtils.isEmpty(validDate)) {
                ToastUtils2.showShortToast(context, "请输入信用卡有效期");
                return false;
            }
        } else {
            if (TextUtils.isEmpty(tradePwd)) {
                ToastUtils2.showShortToast(context, "请输入银行取款密码");
                return false;
            }
        }

        if (mode == defaultMode) {
            if (TextUtils.isEmpty(smsCode)) {
                ToastUtils2.showShortToast(context, "请输入短信验证码");
                return false;
            }

            // An expired code also resets the countdown, so the user can request a new one right
            // away.
            if (!smsAuthCode.isAvailable()) {
                ToastUtils2.showShortToast(context, "短信验证码已失效请重新获取");
                smsAuthCode.resetTimer();
                return false;
            }
        }

        if (!agreeCheckBox.isChecked()) {
            ToastUtils2.showShortToast(context, "请同意《银行卡快捷支付服务协议》");
            return false;
        }
        return true;
    }

    /**
     * Shown when credit is selected: the hint row replaces the password row.
     */
    final void showCreditHint() {
        creditHintLayout.setVisibility(View.VISIBLE);
        pwdLayout.setVisibility(View.GONE);
    }

    final void showPwdLayout() {
        creditHintLayout.setVisibility(View.GONE);
        pwdLayout.setVisibility(View.VISIBLE);
    }

    private void readIntentExtras() {
        // Its CertName, CertType and CertNo are forwarded by submitAddCard.
        cardInfo = JSONObject.parseObject(getIntent().getStringExtra("parameter"));
        trsPwdFlag = getIntent().getStringExtra("TrsPwdFlag");
    }

    /**
     * Example: with flag "0" and no trade password yet, a valid form opens the dialog. With flag
     * "1", a valid form is submitted at once.
     */
    public void next(View view) {
        if (validateInput(defaultMode)) {
            if (trsPwdFlag.equals("0")) {//TrsPwdFlag:0需要设置交易密码,1不需要设置
                if (TextUtils.isEmpty(trsSetPassword)) {
                    showPwdDialog();
                } else {
                    submitAddCard();
                }
            } else {
                submitAddCard();
            }
        }
    }
}
