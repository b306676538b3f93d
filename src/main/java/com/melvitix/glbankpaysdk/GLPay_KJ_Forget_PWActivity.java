/*
 * Collects a certificate type and number, a card type, a card number and a phone number, and sends
 * them to HttpRequester.verifyResetInfo with ResettingFlag "0". The list of certificate types
 * comes from CardTypeLoader and fills a spinner whose ForgetPwSpinnerListener is given this
 * activity. certType, read first by validateInput, has no assignment in this class, so it must
 * hold a value before submit runs. The server reply goes to ForgetPwResponseCallback, and any
 * result from a started activity finishes this screen.
 */
package com.melvitix.glbankpaysdk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.IdCardValidator;
import com.melvitix.Utils.ToastUtils2;
import com.melvitix.adapter.TextSpinnerAdapter;
import com.melvitix.base.BaseActivity;
import com.melvitix.base.HttpRequester;
import com.melvitix.data.CardTypeLoader;
import com.melvitix.enity.AcctNo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//修改密码界面
public class GLPay_KJ_Forget_PWActivity extends BaseActivity {
    JSONObject cardInfo;
    private JSONObject extraInfo, userInfo;
    private Spinner identityTypeSpinner;
    private TextSpinnerAdapter identityTypeAdapter;
    private String selectedIdentityName;
    String certType;
    CardTypeLoader identityTypeSource;//证件类型的数据源
    String identityTypeDesc;
    AcctNo acctNo;
    private RadioGroup acctTypeGroup;
    EditText bankCardEdit, phoneEdit, certNoEdit;
    int selectedPosition;
    List<String> identityTypes = new ArrayList<String>();
    RadioButton debitRadio, creditRadio;
    HttpRequester bankService = HttpRequester.getInstance(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getIdentifier(getApplication(), "layout", "gl_activity_forget_pw"));
        readIntentExtras();
        initViews();
    }

    private void initViews() {
        initTitleBar("修改密码录入", 0, false);
        identityTypeSpinner = (Spinner) findViewById(ResourceUtil.getIdentifier(context, "id", "sp_identityType"));
        // The adapter wraps identityTypes, which readIntentExtras filled before initViews ran.
        identityTypeAdapter = new TextSpinnerAdapter(context, identityTypes);
        identityTypeSpinner.setAdapter(identityTypeAdapter);
        identityTypeSpinner.setOnItemSelectedListener(new ForgetPwSpinnerListener(this));
        certNoEdit = (EditText) findViewById(ResourceUtil.getIdentifier(context, "id", "sp_identitynumber"));

        acctTypeGroup = (RadioGroup) findViewById(ResourceUtil.getIdentifier(context, "id", "gl_km_selectCard_rg"));
        debitRadio = (RadioButton) findViewById(ResourceUtil.getIdentifier(context, "id", "gl_km_decard_rb"));
        creditRadio = (RadioButton) findViewById(ResourceUtil.getIdentifier(context, "id", "gl_km_crecard_rb"));
        bankCardEdit = (EditText) findViewById(ResourceUtil.getIdentifier(context, "id", "edit_bank_card"));
        phoneEdit = (EditText) findViewById(ResourceUtil.getIdentifier(context, "id", "edit_phone_number"));
    }


    private void readIntentExtras() {
        Intent intent = getIntent();
        cardInfo = JSONObject.parseObject(intent.getStringExtra("parameter"));
        acctNo = (AcctNo) intent.getSerializableExtra("AcctNoEntity");
        userInfo = JSONObject.parseObject(getIntent().getStringExtra("userInfo"));
        identityTypeSource = new CardTypeLoader(context);
        // Filled here so the list already has entries when initViews hands it to the spinner
        // adapter.
        identityTypes.addAll(identityTypeSource.getValues());
    }

    public void submit(View v) {
        if (validateInput())
            submitResetRequest();
    }

    private boolean validateInput() {
        // The code "99" counts as no type chosen. "01" also requires IdCardValidator to accept the
        // number.
        if (certType.equals("99")) {
            ToastUtils2.showShortToast(context, "请选择证件类型");
            return false;
        }

        if (certType.equals("01")) {
            if (!IdCardValidator.isValidIdCard(certNoEdit.getText().toString().trim())) {
                ToastUtils2.showShortToast(context, "请输入有效身份证号");
                return false;
            }
        }

        // For "01" an empty number already fails the ID check above, so this message appears only
        // for other types.
        if (TextUtils.isEmpty(certNoEdit.getText().toString().trim())) {
            ToastUtils2.showShortToast(context, "请输入证件号");
            return false;
        }

        if (TextUtils.isEmpty(bankCardEdit.getText().toString().trim())) {
            ToastUtils2.showShortToast(context, "请输入银行卡号");
            return false;
        }

        if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
            ToastUtils2.showShortToast(context, "请输入手机号");
            return false;
        }
        return true;
    }

    private void submitResetRequest() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("CertType", certType);
        params.put("CertNo", certNoEdit.getText().toString().trim());
        params.put("ResettingFlag", "0");
        // If neither radio button is checked, AcctType is left out of the request.
        if (debitRadio.isChecked())
            params.put("AcctType", "1");
        else if (creditRadio.isChecked())
            params.put("AcctType", "D");
        params.put("AcctNo", bankCardEdit.getText().toString().trim());
        params.put("TelPhone", phoneEdit.getText().toString().trim());

        bankService.showLoading();
        bankService.verifyResetInfo(params, new ForgetPwResponseCallback(this));
    }

    /**
     * Any returning result, whatever its codes, closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }

}
