/*
 * Logs a rider in with a phone number and an SMS code. The button handlers validate the input,
 * show a progress dialog and pass the request to LoginBusinessOld. LoginBusinessOld answers
 * through the ILoginView callbacks below, and each of them dismisses the dialog. A successful
 * login copies the user's borrow status into shared preferences. It then goes to the main screen
 * or to identity authentication, depending on whether a cert id is present. After a code is sent,
 * a one-second Handler loop counts the resend button down.
 */
package com.lorbelix.bike.module;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorbelix.bike.R;
import com.lorbelix.bike.businessold.LoginBusinessOld;
import com.lorbelix.bike.interfaces.ILoginView;
import com.lorbelix.bike.util.BikePermission;
import com.lorbelix.bike.util.Constants;
import com.lorbelix.bike.util.Logs;
import com.lorbelix.bike.util.SharedPreferencesUtils;
import com.lorbelix.bike.util.StringUtils;
import com.lorbelix.bike.util.ToastUtils;
import com.lorbelix.bike.util.Utils;

public class LoginActivity extends BaseActivity implements ILoginView {

    private LoginBusinessOld loginBusinessOld;
    private EditText etAccount,etCode;
    private SharedPreferencesUtils spUtils;
    /**
     * Seconds left before the resend button can be clicked again. startCountDown sets it and
     * runnable decrements it.
     */
    private int countValue = 0;
    private TextView codeText;
    /**
     * Built on the thread that creates the activity, which is the main thread, so runnable's view
     * updates run there.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        loginBusinessOld = new LoginBusinessOld(this, this);
        init();
    }

    private void init() {
        etAccount = (EditText) findViewById(R.id.login_account);
        etCode = findViewById(R.id.login_code);
        codeText = findViewById(R.id.login_codeText);
        spUtils = new SharedPreferencesUtils(this);
        // Fills the phone field with the account that onLoginSucc saved after an earlier
        // successful login.
        String account = loginBusinessOld.getLastLoginAccount();
        if (StringUtils.isNotBlank(account)){
            etAccount.setText(account);
        }
    }

    /**
     * Click handler for the send-code button; the overload sendCode(String) is the business
     * layer's reply. Only a non-blank number whose trimmed length is exactly 11 characters is
     * sent. The code field is then cleared so an old code is not submitted with the new one.
     */
    public void sendCode(View view) {
        String account = etAccount.getText().toString();
        if (StringUtils.isBlank(account)) {
            ToastUtils.showToastShort(getString(R.string.input_account));
            return;
        }
        if(account.trim().length()!=11){
            ToastUtils.showToastShort(getString(R.string.phone_error));
            return;
        }
        showProgressDialog();
        loginBusinessOld.sendCodeOld(account);
        etCode.setText("");
    }

    public void login(View view) {
        String account = etAccount.getText().toString();
        String code = etCode.getText().toString();
        if (StringUtils.isBlank(account)) {
            ToastUtils.showToastShort(getString(R.string.input_account));
            return;
        }
        if(account.trim().length()!=11){
            ToastUtils.showToastShort(getString(R.string.phone_error));
            return;
        }
        if (StringUtils.isBlank(code)) {
            ToastUtils.showToastShort(getString(R.string.input_code));
            return;
        }
        // Cleared before the request so a model from an earlier session is never read. onLoginSucc
        // does nothing unless userModel has been set again by the time it runs.
        Constants.userModel = null;
        loginBusinessOld.loginByCode(account, code);
        showProgressDialog();
    }

    public void register(View view){
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The device id is stored only when the phone permission request returns exactly one
        // result and that result is granted. A denial leaves preferences unchanged.
        if (requestCode == BikePermission.REQ_PHONE) {
            if (requestCode == BikePermission.REQ_PHONE
                    && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                spUtils.putString(Constants.DEVICE_ID, Utils.getDeviceId());
            }
        }
    }

    public void agreement(View view){
        Intent intent = new Intent(this,WebViewActivity.class);
        intent.putExtra("type","5");
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loginBusinessOld != null){
            // Lets the business object release its resources along with the screen.
            loginBusinessOld.onDestory();
        }
    }

    @Override
    public void onLoginSucc() {
        dismissProgressDialog();
        String account = etAccount.getText().toString();
        // Saved so that init can fill in the phone field on the next visit.
        loginBusinessOld.saveLastLoginAccount(account);
        SharedPreferencesUtils sp;
        Intent intent;
        if(Constants.userModel!=null){
            sp = new SharedPreferencesUtils(this);
            // Borrow status decides the riding flags. For "1", both flags are first cleared and
            // then SP_IS_GO_RIDING is set true. For "3", neither flag is touched, so the stored
            // values stay. Any other value clears both.
            if(!Constants.userModel.getBorrowStatus().equals("3")){
                sp.putBoolean("temp_park_statue",false);
                sp.putBoolean(Constants.SP_IS_GO_RIDING,false);

            }
            if(Constants.userModel.getBorrowStatus().equals("1")){
                sp.putBoolean(Constants.SP_IS_GO_RIDING,true);
            }
            // The status is kept both in the static Constants.borrowStatus and in preferences
            // under SP_BORROSTATE, so code reading either one sees the same value.
            Constants.borrowStatus = Constants.userModel.getBorrowStatus();
            sp.putString(Constants.SP_BORROSTATE,Constants.borrowStatus);

            String certId = Constants.userModel.getCertId();
            Constants.userModel.setTelno(account);

            Logs.d("login", " CertId:"+Constants.userModel.getCertId()+"  SignStatus:"+Constants.userModel.getSignStatus()+" PhysicalCard:"+Constants.userModel.getPhysicalCard());
            Logs.e("qixing"," 登录  自行车编号： Constants.bikeNum:"+Constants.userModel.getRfid()+" Constants.getLendTime:"+Constants.userModel.getLendTime());

            intent = new Intent();
            // A non-blank cert id closes every activity and goes to MainActivity. A blank one
            // closes only this screen and opens AuthenticationActivity. In both cases the intent
            // is started below, after the finish call.
            if(!StringUtils.isBlank(certId)){
                intent.setClass(LoginActivity.this, MainActivity.class);
                //跳到首页面
                setResult(RESULT_OK, intent);
                finishAllActivities();
            }else{
                intent.setClass(LoginActivity.this, AuthenticationActivity.class);
                //跳到注册认证界面
                finish();
            }
            startActivity(intent);
        }

    }

    @Override
    public void onLoginFailed(String msg) {
        dismissProgressDialog();
        ToastUtils.showToastShort(msg);
    }

    @Override
    public void reqPhonePermission() {
        boolean phonePerm = BikePermission.isPhonePermission(this);
        if (!phonePerm){
            BikePermission.reqPhonePermission(this);
        }
    }

    @Override
    public void dismissLoading() {
        dismissProgressDialog();
    }

    /**
     * Reply to a send-code request. A blank message means success and starts a 60-second
     * countdown; any other message is shown as the error.
     */
    @Override
    public void sendCode(String msg) {
        dismissProgressDialog();
        if (StringUtils.isBlank(msg)){
            ToastUtils.showToastShort("验证码发送成功");
            startCountDown(60);
        }else {
            ToastUtils.showToastShort(msg);
        }
    }

    /**
     * Disables the resend button and shows the seconds left. Any pending tick is removed first, so
     * repeated calls cannot run two loops that count down twice as fast.
     */
    public void startCountDown(int count){
        this.countValue = count;
        codeText.setTextColor(getResources().getColor(R.color.color_send_code));
        codeText.setText("再次发送("+countValue+" s)");
        codeText.setClickable(false);
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable,1000);
    }
    /**
     * Runs once per second. Starting from 60, the first run shows 59 and posts itself again. The
     * run that brings the value to 0 restores the button's color, text and clickability and stops
     * posting.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            countValue--;
            if (countValue <=0){
                codeText.setTextColor(getResources().getColor(R.color.bg_green_dark));
                codeText.setText(getString(R.string.send_code));
                codeText.setClickable(true);
            }else {
                codeText.setText("再次发送("+countValue+" s)");
                handler.postDelayed(this,1000);
            }
        }
    };

}
