/*
 * Handles the reply to the first quick-pay step. On success it stores the entered card number in
 * the static PayConfig.cardNo, turns the returned PayAcctNoList into AcctNo objects and opens the
 * second step with them. On failure it shows the server message and refreshes the image token.
 */
package com.melvitix.glbankpaysdk;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.DialogUtils;
import com.melvitix.Utils.PayParamUtils;
import com.melvitix.enity.AcctNo;
import com.melvitix.http.request.ResponseCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

class KjOneResponseCallback implements ResponseCallback {
    final GLPay_KJ_One_Activity activity;

    KjOneResponseCallback(GLPay_KJ_One_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response) {
        // Loading is hidden before the code is checked, so it disappears for both success and
        // error replies.
        this.activity.bankService.hideLoading();
        JSONObject jsonObject = (JSONObject) response;
        if (jsonObject.getString("ResCode").equals("000000")) {
            PayConfig.cardNo = this.activity.userNameEdit.getText().toString().trim();
            String s = jsonObject.getString("PayAcctNoList");
            List<AcctNo> list = new ArrayList<>();
            // An empty or missing PayAcctNoList leaves the empty list, so the next screen still
            // receives a non-null extra.
            if (!TextUtils.isEmpty(s)) {
                list = JSONArray.parseArray(PayParamUtils.parseRecordArray(s).toString(), AcctNo.class);
            }

            Intent intent = new Intent(this.activity.context, GLPay_KJ_Two_Activity.class);
            intent.putExtra("parameter", jsonObject.toString());
            // The list is passed as a Serializable extra, so AcctNo must be serializable as well.
            intent.putExtra("PayAcctNoList", (Serializable) list);
            this.activity.startActivity(intent);

        } else if (this.activity.context != null) {
            DialogUtils.showOneButtonDialog(this.activity.context, jsonObject.getString("ResMsg"), "", null);
            this.activity.refreshImageToken();

        }

    }

    @Override
    public void onFailure(Object error) {
    }
}
