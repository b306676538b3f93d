/*
 * Logs a user in with a user name, an encrypted password and an image captcha that is checked on
 * the device before any request. next runs validateInput and calls login only if it passes. login
 * sends the password in encrypted form from SSipEditText and passes the reply to
 * KjOneResponseCallback. The captcha is refreshed on every onResume and after a wrong entry. The
 * register and reset-password texts open other screens through listener classes that are given
 * this activity.
 */
package com.melvitix.glbankpaysdk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvitix.Utils.ToastUtils2;
import com.melvitix.Utils.sipEditText.SSipEditText;
import com.melvitix.base.BaseActivity;
import com.melvitix.base.HttpRequester;
import com.melvitix.customview.imagetoken.ImageToken;

import java.util.HashMap;
import java.util.Map;

public class GLPay_KJ_One_Activity extends BaseActivity {
    private ImageToken imageToken;
    EditText userNameEdit;
    private EditText verifyCodeEdit;
    private SSipEditText passwordEdit;
    private TextView resetPwdText, registerText;
    HttpRequester bankService = HttpRequester.getInstance(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getIdentifier(getApplication(), "layout", "gl_activity_kj_one"));
        reserved();
        initViews();
    }

    private void initViews() {
        initTitleBar("快捷支付登录", 0, true);
        initSipEditText(passwordEdit = (SSipEditText) findViewById(ResourceUtil.getIdentifier(context, "id", "gl_kj_cardPwd_et")));
        resetPwdText = (TextView) findViewById(ResourceUtil.getIdentifier(context, "id", "gl_kj_resetPwd_tv"));
        registerText = (TextView) findViewById(ResourceUtil.getIdentifier(context, "id", "gl_kj_register_tv"));//立即注册按钮
        imageToken = (ImageToken) findViewById(ResourceUtil.getIdentifier(context, "id", "gl_kj_imageToken"));
        userNameEdit = (EditText) findViewById(ResourceUtil.getIdentifier(context, "id", "gl_kj_cardAccount_et"));
        verifyCodeEdit = (EditText) findViewById(ResourceUtil.getIdentifier(context, "id", "gl_kj_verify_et"));

        registerText.setOnClickListener(new OpenRegisterOneListener(this));

        resetPwdText.setOnClickListener(new OpenResetPwdListener(this));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Returning to this screen always shows a fresh captcha and clears the code typed earlier.
        refreshImageToken();
    }

    /**
     * Checks run in order: empty user name, empty password, empty code, then the name must be 8 to
     * 30 ASCII letters or digits, then the code must match the image token ignoring case. Example:
     * "abc12345" matches the pattern and "abc-1234" does not.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(userNameEdit.getText().toString().trim())) {
            ToastUtils2.showShortToast(context, "请输入用户名");
            return false;
        } else if (TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
            ToastUtils2.showShortToast(context, "请输入登录密码");
            return false;
        } else if (TextUtils.isEmpty(verifyCodeEdit.getText().toString().trim())) {
            ToastUtils2.showShortToast(context, "请输验证码");
            return false;
        } else if (!userNameEdit.getText().toString().trim().matches("[A-Za-z0-9]{8,30}")) {
            ToastUtils2.showShortToast(context, "请输8-30位用户名,只能是英文或数字");
            return false;
        } else if (!verifyCodeEdit.getText().toString().trim().equalsIgnoreCase(imageToken.getTokenCode())) {
            ToastUtils2.showShortToast(context, "验证码错误");
            // A wrong code brings a new image, and the typed code is cleared with it.
            refreshImageToken();
            return false;
        }
        return true;
    }

    /**
     * Clearing the field keeps an old code from being compared with the new image.
     */
    final void refreshImageToken() {
        imageToken.refresh();
        verifyCodeEdit.setText("");
    }

    private void login() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("UserId", userNameEdit.getText().toString().trim());
        // The password goes out as SSipEditText's encrypted value with its two server random
        // values, not as the field's text.
        params.put("Password", passwordEdit.getPWDEncrypt());
        params.put("ServerRandom", passwordEdit.getSERVER_RANDOM());
        params.put("EncryptedClientRandomPwd", passwordEdit.getSERVER_RANDOM_Encrypt());

        bankService.showLoading();
        bankService.login(params, new KjOneResponseCallback(this));
    }

    public void next(View v) {
        if (validateInput())
            login();
    }

    private void reserved() {
    }
}
