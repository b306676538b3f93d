/*
 * Shows the bonus amount passed in the intent, converted from cents to yuan. Its button opens the
 * bonus list and closes this screen, so going back skips it.
 */
package com.lorbelix.bike.module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorbelix.bike.R;

import java.text.DecimalFormat;

/**
 * 拆红包：显示本次骑行得到的红包金额（分），可去我的红包查看
 */
public class OpenBonusActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_bonus);
        setTitle("红包", "");
        // The amount arrives as whole cents. For example, 1234 shows as 12.34元, and a missing
        // extra shows 0.00元.
        int amt = getIntent().getIntExtra("amt", 0);
        DecimalFormat df = new DecimalFormat("######0.00");
        ((TextView) findViewById(R.id.open_bonus_amount)).setText(df.format(amt / 100.0) + "元");
    }

    /**
     * 查看我的红包
     */
    public void myBonus(View view) {
        startActivity(new Intent(this, BonusActivity.class));
        finish();
    }
}
