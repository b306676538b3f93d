/*
 * Turns the installment-rate reply into the installment list of the two-step screen. The RateList
 * string is parsed, expanded by the activity into per-plan entries for the order amount and given
 * to the installment adapter. The entry whose num matches the order's BillNum supplies the summary
 * text; a blank BillNum hides the installment block instead.
 */
package com.melvitix.glbankpaysdk;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.PayParamUtils;
import com.melvitix.http.request.ResponseCallback;

/**
 * 分期计算
 *
 */
class InstallmentInfoCallback implements ResponseCallback {
    final GLPay_KJ_Two_Activity activity;

    InstallmentInfoCallback(GLPay_KJ_Two_Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response) {
        Log.i("TAG", "doGetInstallmentInfo:" + response.toString());
        JSONArray jsonArray;
        JSONObject jsonObject = (JSONObject) response;
        if ("000000".equals(jsonObject.getString("ResCode"))) {
            String rateListStr = jsonObject.getString("RateList");
            // An empty or missing RateList returns before the adapter, the summary text or any
            // layout is touched.
            if (TextUtils.isEmpty(rateListStr)) {
                return;
            } else {
                jsonArray = PayParamUtils.parseRateArray(rateListStr);
            }
            JSONArray installments = this.activity.buildAllRateInstallments(
                    Double.parseDouble(PayConfig.order.transAmt), jsonArray);
            Log.i("TAG", "jsonArray:" + jsonArray);
            this.activity.installmentAdapter.setItems(installments);
            for (int i = 0; i < installments.size(); i++) {
                JSONObject installmentObj = (JSONObject) installments.get(i);
                // extraInfo ends up holding the num of the last entry whether or not it matched,
                // while extraText changes only on a match; for example BillNum 6 with entries 3, 6
                // and 12 leaves extraText 6 and extraInfo 12.
                this.activity.extraInfo = installmentObj.getString("num");
                // The blank-BillNum test runs once per entry but only hides the block, so with
                // zero entries the block keeps its current visibility.
                if (PayConfig.order.BillNum == null ||
                        PayConfig.order.BillNum.trim().length() == 0) {
                    this.activity.installmentBlock.setVisibility(View.GONE);
                } else if (PayConfig.order.BillNum.equals(this.activity.extraInfo)) {
                    this.activity.extraText = this.activity.extraInfo;
                    this.activity.installmentInfoTv.setText(new StringBuilder(String.valueOf(
                            installmentObj.getString("mouthPay"))).append("").append(
                            installmentObj.getString("num")).append("").append(
                            installmentObj.getString("allRate")).append("").toString());
                }
            }
            // Runs after every 000000 reply with a non-empty RateList, matched or not.
            this.activity.installmentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(Object error) {
    }
}
