/*
 * Handles the add-card reply for GLPay_AddCard_One_Activity. It always hides the loading
 * indicator. On ResCode 000000 it replaces the activity's acctNoList with the returned cards and
 * offers a dialog to log in again or continue paying. Any other code shows ResMsg when a context
 * remains.
 */
package com.melvitix.glbankpaysdk;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.DialogUtils;
import com.melvitix.Utils.PayParamUtils;
import com.melvitix.enity.AcctNo;
import com.melvitix.http.request.ResponseCallback;

/**
 * 加挂卡号返回：成功后可带新的卡列表回到快捷支付录入，或重新登录
 */
class ActivityHolder implements ResponseCallback {
    final GLPay_AddCard_One_Activity activity;

    ActivityHolder(GLPay_AddCard_One_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response) {
        this.activity.bankService.dismissLoading();
        JSONObject jsonObject = (JSONObject) response;
        if (jsonObject.getString("ResCode").equals("000000")) {
            String s = jsonObject.getString("PayAcctNoList");
            // The list is cleared before the empty check, so a missing or empty PayAcctNoList
            // leaves acctNoList empty and never keeps old cards.
            this.activity.acctNoList.clear();
            if (!TextUtils.isEmpty(s)) {
                this.activity.acctNoList.addAll(JSONArray.parseArray(PayParamUtils.parseRecordArray(s).toString(), AcctNo.class));
            }
            DialogUtils.showTwoButtonDialog(this.activity.context, "加挂卡号成功", "重新登录", "继续支付",
                    new OpenKjOneListener(this), new AcctListConfirmListener(this));
        } else if (this.activity.context != null) {
            DialogUtils.showAlert(this.activity.context, jsonObject.getString("ResMsg"), "", null);
        }
    }

    @Override
    public void onFailure(Object error) {
    }
}
