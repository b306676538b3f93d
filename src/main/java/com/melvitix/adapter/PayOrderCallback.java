/*
 * Handles the reply to the payment-account query that PayWayAdapter.startKjPay sends. When ResCode
 * is "000000", it sets PayConfig.cardNo from the order's userId, turns the PayAcctNoList field
 * into AcctNo objects and opens GLPay_KJ_Two_Activity with the raw reply and that list. Any other
 * code shows ResMsg in a one-button dialog, and a failure shows the error's text the same way.
 */
package com.melvitix.adapter;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.DialogUtils;
import com.melvitix.Utils.PayParamUtils;
import com.melvitix.base.HttpRequester;
import com.melvitix.enity.AcctNo;
import com.melvitix.glbankpaysdk.GLPay_KJ_Two_Activity;
import com.melvitix.glbankpaysdk.PayConfig;
import com.melvitix.http.request.ResponseCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

class PayOrderCallback implements ResponseCallback {
    final PayWayAdapter adapter;
    private final HttpRequester loader;

    PayOrderCallback(PayWayAdapter adapter, HttpRequester loader) {
        this.adapter = adapter;
        this.loader = loader;
    }

    @Override
    public void onSuccess(Object resultInfo) {
        // Closes the loading indicator that startKjPay opened before sending the query.
        loader.hideLoading();
        JSONObject jsonObject = (JSONObject) resultInfo;
        if (jsonObject.getString("ResCode").equals("000000")) {
            PayConfig.cardNo = PayConfig.order.userId;
            String strPayAcctNoList = jsonObject.getString("PayAcctNoList");

            List<AcctNo> PayAcctNoList;
            // An empty or absent field gives an empty list, so the next screen always receives a
            // list.
            if (!TextUtils.isEmpty(strPayAcctNoList)) {
                // The field goes through PayParamUtils.parseRecordArray and is turned back into a
                // string before fastjson binds it to AcctNo.
                final String content = PayParamUtils.parseRecordArray(strPayAcctNoList).toString();
                PayAcctNoList = JSONArray.parseArray(content, AcctNo.class);
            } else {
                PayAcctNoList = new ArrayList<>();
            }

            Intent intent = new Intent(adapter.context, GLPay_KJ_Two_Activity.class);
            intent.putExtra("parameter", jsonObject.toString());
            // The extra is cast to Serializable, so whatever list type parseArray returns must
            // implement it.
            intent.putExtra("PayAcctNoList", (Serializable) PayAcctNoList);
            adapter.context.startActivity(intent);
        } else {
            // Only this branch checks the context for null before showing the dialog.
            if (adapter.context != null) {
                DialogUtils.showOneButtonDialog(adapter.context, jsonObject.getString("ResMsg"), "", null);
            }
        }
    }

    @Override
    public void onFailure(Object error) {
        DialogUtils.showOneButtonDialog(adapter.context, String.valueOf(error), "", null);
    }
}
