/*
 * Fills the installment text on GLPay_KM_Two_Activity from the RateList reply. A non-success code
 * or an empty RateList hides the installment layout. Otherwise the activity builds a table from
 * the order amount and the parsed rates. The row whose num equals the order's BillNum becomes
 * installmentNote and the shown text.
 */
package com.melvitix.glbankpaysdk;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.PayParamUtils;
import com.melvitix.http.request.ResponseCallback;

/**
 * 分期信息返回：显示订单期数对应的分期
 */
class KmTwoInstallmentCallback implements ResponseCallback {
    final GLPay_KM_Two_Activity activity;

    KmTwoInstallmentCallback(GLPay_KM_Two_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response) {
        JSONObject jsonObject = (JSONObject) response;
        String rateListStr = jsonObject.getString("RateList");
        if (!"000000".equals(jsonObject.getString("ResCode")) || TextUtils.isEmpty(rateListStr)) {
            this.activity.installmentLayout.setVisibility(View.GONE);
            return;
        }
        // transAmt must parse as a double; otherwise parseDouble throws NumberFormatException.
        JSONArray table = this.activity.buildInstallmentTable(
                Double.parseDouble(PayConfig.order.transAmt), PayParamUtils.parseRateArray(rateListStr));
        for (int i = 0; i < table.size(); i++) {
            JSONObject item = table.getJSONObject(i);
            // If several rows match, the last one wins. If none match, the text keeps its previous
            // value.
            if (item.getString("num").equals(PayConfig.order.BillNum)) {
                this.activity.installmentNote = item.getString("mouthPay") + "元 x " + item.getString("num")
                        + "期，手续费" + item.getString("allRate") + "元";
                this.activity.installmentInfoText.setText(this.activity.installmentNote);
            }
        }
    }

    @Override
    public void onFailure(Object error) {
    }
}
