/*
 * Shows the result of a recharge from the "value" extra, then refreshes the user's information
 * through UserBusinessOld while a progress dialog is shown. dismissLoading closes that dialog when
 * the query reports back, and confirm finishes the open activities and starts MainActivity.
 */
package com.lorbelix.bike.module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorbelix.bike.R;
import com.lorbelix.bike.businessold.UserBusinessOld;
import com.lorbelix.bike.interfaces.IUserView;
import com.lorbelix.bike.util.StringUtils;
import com.lorbelix.bike.util.ToastUtils;

/**
 * 充值结果
 */
public class PayResultActivity extends BaseActivity implements IUserView {
    private UserBusinessOld userBusinessOld;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_pay);
        init();
    }

    private void init() {
        userBusinessOld = new UserBusinessOld(this, this);
        setTitle("充值", "");
        TextView payResult = (TextView) findViewById(R.id.pay_result_value);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String value = bundle.getString("value");
            // String concatenation shows the text "null" here when the extra is missing.
            ToastUtils.showToastLong("PayResultActivity:" + value);
            // The amount text is filled in only when the extra is non-blank; otherwise the
            // layout's own text stays.
            if (StringUtils.isNotBlank(value)) {
                payResult.setText(String.format(getString(R.string.recharge_tip), value));
            }
        }
        showProgressDialog();
        userBusinessOld.queryUserInfo();
    }

    @Override
    public void dismissLoading() {
        dismissProgressDialog();
    }

    @Override
    public void refreshUserModel() {

    }

    @Override
    public void bindCard() {

    }


    @Override
    public void notLogin() {

    }

    public void confirm(View view) {
        finishAllActivities();
        startActivity(new Intent(this, MainActivity.class));
    }

}
