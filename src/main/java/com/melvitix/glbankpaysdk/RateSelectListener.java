/*
 * Maps a pick in the GLPay_KM_Activity installment spinner back to its plan: the position indexes
 * the rate array captured when the spinner was built, and that plan's num becomes the activity's
 * installmentNum.
 */
package com.melvitix.glbankpaysdk;

import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 下拉列表切换分期期数
 *
 */
class RateSelectListener implements AdapterView.OnItemSelectedListener {
    final KmInstallmentCallback callback;
    /**
     * Must be the same array the spinner labels were built from, in the same order, or a position
     * selects the wrong plan.
     */
    private final JSONArray rateArray;

    RateSelectListener(KmInstallmentCallback kmInstallmentCallback, JSONArray rateArray) {
        super();
        this.callback = kmInstallmentCallback;
        this.rateArray = rateArray;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The activity is reached through the callback's activity field.
        this.callback.activity.installmentNum = ((JSONObject) this.rateArray.get(position)).getString("num");
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
