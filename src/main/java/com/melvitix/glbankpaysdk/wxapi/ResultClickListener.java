/*
 * Handles the click on the query-failure dialog. It marks the pending result intent with
 * CODE_ERROR, broadcasts it through the paying activity and closes every activity in
 * ActivityStack.
 */
package com.melvitix.glbankpaysdk.wxapi;

import android.content.Intent;
import android.view.View;

import com.melvitix.Utils.ActivityStack;

class ResultClickListener implements View.OnClickListener {
    final PayQueryListener payListener;
    private final Intent resultIntent;

    ResultClickListener(PayQueryListener payListener, Intent resultIntent) {
        this.payListener = payListener;
        this.resultIntent = resultIntent;
    }

    @Override
    public void onClick(View v) {
        // The intent already carries the raw query JSON under data.
        resultIntent.putExtra("resultCode", WXPayEntryActivity.CODE_ERROR);
        payListener.activity.sendBroadcast(resultIntent);
        ActivityStack.getInstance().finishAll();
    }
}
