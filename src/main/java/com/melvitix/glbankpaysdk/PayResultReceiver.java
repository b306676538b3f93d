/*
 * Broadcast receiver that closes the home activity once a pay result broadcast reports Code 200.
 * Any other code leaves the activity open.
 */
package com.melvitix.glbankpaysdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.base.GLsmkPay;

class PayResultReceiver extends BroadcastReceiver {
    final GLPay_Home_Activity activity;

    PayResultReceiver(GLPay_Home_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // It expects the PAY_RESULT extra to be a JSON string containing a Code field.
        JSONObject jsonObject = JSONObject.parseObject(intent.getStringExtra(GLsmkPay.PAY_RESULT));
        if (jsonObject.getString("Code").equals("200")) {
            this.activity.finish();
        }

    }
}
