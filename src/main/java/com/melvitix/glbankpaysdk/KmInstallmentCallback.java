/*
 * Builds the installment spinner of GLPay_KM_Activity from the rate reply. RateList is parsed,
 * expanded by the activity's calculateInstallments against the order amount and turned into one
 * label per plan, then bound through a new TextSpinnerAdapter. A RateSelectListener holding the
 * same plan array then writes the chosen plan's num back to the activity.
 */
package com.melvitix.glbankpaysdk;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.PayParamUtils;
import com.melvitix.adapter.TextSpinnerAdapter;
import com.melvitix.http.log.HttpLogger;
import com.melvitix.http.request.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 分期计算
 *
 */
class KmInstallmentCallback implements ResponseCallback {
    final GLPay_KM_Activity activity;

    KmInstallmentCallback(GLPay_KM_Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response) {
        HttpLogger.log("-------doGetInstallmentInfo", response.toString());
        JSONObject jsonObject = (JSONObject) response;
        if ("000000".equals(jsonObject.getString("ResCode"))) {
            String rateListStr = jsonObject.getString("RateList");
            if (TextUtils.isEmpty(rateListStr)) {
                // An empty or missing RateList hides the whole installment layout instead of
                // showing an empty spinner.
                this.activity.installmentLayout.setVisibility(View.GONE);
                return;
            }
            JSONArray rateList = PayParamUtils.parseRateArray(rateListStr);
            HttpLogger.log("-------rateListArray", rateList.toJSONString());
            JSONArray rateJsonList = this.activity.calculateInstallments(
                    Double.parseDouble(PayConfig.order.transAmt), rateList);
            List<String> rateTextList = new ArrayList<>();
            // Stays 0 when BillNum is blank or matches no plan, so the first plan is preselected;
            // if several plans share the matching num, the last one wins.
            int defaultIndex = 0;
            for (int i = 0; i < rateJsonList.size(); i++) {
                JSONObject tempObj = (JSONObject) rateJsonList.get(i);
                // Labels are added in the same order as rateJsonList, which lets
                // RateSelectListener map a spinner position back to its plan.
                rateTextList.add(new StringBuilder(String.valueOf(tempObj.getString("mouthPay")))
                        .append("").append(tempObj.getString("num")).append("").append(
                                tempObj.getString("allRate")).append("元\n手续费" +
                                "第一期账单收取").toString());
                if (!TextUtils.isEmpty(PayConfig.order.BillNum)) {
                    if (PayConfig.order.BillNum.equals(tempObj.getString("num"))) {
                        defaultIndex = i;
                    }
                }
            }
            // A new adapter is created on every reply and replaces the earlier one on the
            // activity.
            this.activity.installmentAdapter = new TextSpinnerAdapter(this.activity.context, rateTextList, true);
            this.activity.installmentSpinner.setAdapter(this.activity.installmentAdapter);
            // The selection is set before the listener is attached, so installmentNum changes only
            // through RateSelectListener callbacks that arrive after this point.
            this.activity.installmentSpinner.setSelection(defaultIndex);
            this.activity.installmentSpinner.setOnItemSelectedListener(new RateSelectListener(this,
                    rateJsonList));
        }
    }

    @Override
    public void onFailure(Object error) {
    }
}
