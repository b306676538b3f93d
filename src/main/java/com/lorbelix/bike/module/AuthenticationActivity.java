/*
 * Collects a name and an ID number, checks them locally, then asks AuthBusinessOld to authenticate
 * with a city code. Results come back through IAuthView as dismissLoading, authSucc or authFailed.
 * On success the shared Constants.userModel is updated and saved with DBManagerOld, and the user
 * is sent to MainActivity or to WalletActivity depending on signStatus. Both back paths reopen
 * MainActivity.
 */
package com.lorbelix.bike.module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lorbelix.bike.R;
import com.lorbelix.bike.businessold.AuthBusinessOld;
import com.lorbelix.bike.interfaces.IAuthView;
import com.lorbelix.bike.util.Constants;
import com.lorbelix.bike.util.DBManagerOld;
import com.lorbelix.bike.util.StringUtils;
import com.lorbelix.bike.util.ToastUtils;
import com.lorbelix.bike.util.Utils;

public class AuthenticationActivity extends BaseActivity implements IAuthView {
    private final String TAG = "AuthenticationActivity";

    private EditText name;
    private EditText certNum;//身份证

    private AuthBusinessOld authBusinessOld;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);
        setTitle("身份认证", "");
        init();
    }

    private void init() {
        name = (EditText) findViewById(R.id.auth_name);
        certNum = (EditText) findViewById(R.id.auth_certNum);
        authBusinessOld = new AuthBusinessOld(this, this);
    }

    public void auth(View view) {
        String nickName = name.getText().toString();
        String idNo = certNum.getText().toString();
        if (StringUtils.isBlank(nickName)) {
            ToastUtils.showToastShort("请输入姓名");
            return;
        }
        // Utils.IDCardValidate returns an error message for a bad ID number; a blank result means
        // the number passed, and only then does the request go out.
        String errorStr = Utils.IDCardValidate(idNo);
        if (StringUtils.isNotBlank(errorStr)) {
            ToastUtils.showToastShort(errorStr);
            return;
        }
        // The dialog stays open until the business object calls dismissLoading.
        showProgressDialog();
        // A four-character city code loses its first character, so "0571" becomes "571". Codes of
        // other lengths are passed unchanged, and "000" is sent when there is no location.
        String cityCode;
        if (MainActivity.myLocation != null) {
            cityCode = MainActivity.myLocation.getCityCode();
            if (cityCode.length() == 4)
                cityCode = cityCode.substring(1, 4);
        } else
            cityCode = "000";
        authBusinessOld.auth(nickName, idNo, cityCode);
    }

    public void noCertAuth(View view) {
    }

    @Override
    public void dismissLoading() {
        dismissProgressDialog();
    }

    @Override
    public void authSucc(String signStatus) {
        // 更新内存中的用户证件信息
        Constants.userModel.setCertType("00");
        // The form fields are read again at callback time, so the saved values are whatever the
        // inputs hold when success arrives.
        Constants.userModel.setCertId(certNum.getText().toString());
        Constants.userModel.setCusName(name.getText().toString());

        ToastUtils.showToastShort("认证成功");

        // For "1", signStatus is saved, every activity is closed and MainActivity opens fresh. For
        // any other value, the model is saved without changing signStatus, WalletActivity opens to
        // recharge the deposit, and only this screen finishes.
        if ("1".equals(signStatus)) {
            Constants.userModel.setSignStatus(signStatus);
            new DBManagerOld(this).updateUserInfo(Constants.userModel);
            finishAllActivities();
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        } else {
            new DBManagerOld(this).updateUserInfo(Constants.userModel);
            Intent intent = new Intent(this, WalletActivity.class);
            intent.putExtra("type", Constants.INTENT_TYPE_RECHARGE_DEPOSIT_AUTH);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void authFailed(String msg) {
        ToastUtils.showToastShort(msg);
    }

    @Override
    public void back(View view) {
        super.back(view);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Finishes this screen before opening MainActivity, so the authentication form does not
        // stay on the back stack.
        finish();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the business object release its work once the screen that receives its callbacks is
        // gone.
        authBusinessOld.onDestory();
    }
}
