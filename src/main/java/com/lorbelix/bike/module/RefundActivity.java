/*
 * Shows a refund result whose amount arrives in the "money" extra; confirm returns to
 * MainActivity.
 */
package com.lorbelix.bike.module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorbelix.bike.R;

/**
 * 退款
 */
public class RefundActivity extends BaseActivity {
    TextView text_money;
    String money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_refund);
        init();
        text_money = (TextView) findViewById(R.id.text_money);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            money = bundle.getString("money");
            // The extra is in hundredths and must parse as a number when present; for example,
            // "1250" becomes 12.5 and is shown as "12.5".
            double amount = Double.valueOf(money) / 100;
            text_money.setText("" + amount);
        }
    }

    private void init() {
        setTitle(getString(R.string.my_wallet_unsign), "");
    }

    public void confirm(View view) {
        Intent intent = new Intent();
        intent.setClass(RefundActivity.this, MainActivity.class);
        // The result is set before the activities are finished, and the same intent then starts
        // MainActivity.
        setResult(RESULT_OK, intent);
        finishAllActivities();
        startActivity(intent);
    }

}
