/*
 * Shows the package screen, and from forPackage opens CreateOrderActivity with the
 * recharge-package type passed as the "type" extra.
 */
package com.lorbelix.bike.module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorbelix.bike.R;
import com.lorbelix.bike.util.Constants;

/**
 * 套餐
 */
public class PackageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package);
        init();
    }

    private void init() {
        setTitle(getString(R.string.bike_package), "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Takes a View parameter so it can be bound as a click handler.
     */
    public void forPackage(View view) {
        Intent intent = new Intent(this, CreateOrderActivity.class);
        intent.putExtra("type", Constants.INTENT_TYPE_RECHARGE_PACKAGE);
        startActivity(intent);
    }

}
