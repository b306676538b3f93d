/*
 * Handles the server reply for this password step. On ResCode 000000 it gathers the form's
 * certificate type, certificate number, account type, card number, phone, card info and account
 * entity into an intent, then starts the password-modify screen for a result. On any other code it
 * shows the server's ResMsg in a one-button dialog.
 */
package com.melvitix.glbankpaysdk;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.DialogUtils;
import com.melvitix.http.request.ResponseCallback;

class ForgetPwResponseCallback implements ResponseCallback {
    final GLPay_KJ_Forget_PWActivity activity;

    ForgetPwResponseCallback(GLPay_KJ_Forget_PWActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response) {
        JSONObject jsonObject = (JSONObject) response;
        if (jsonObject.getString("ResCode").equals("000000")) {
            this.activity.bankService.hideLoading();
            Intent intent = new Intent(this.activity.context, GLPay_KJ_modify_pwActivity.class);
            intent.putExtra("CertType", this.activity.certType);
            intent.putExtra("CertNo", this.activity.certNoEdit.getText().toString().trim());
            // The account type comes from the radio buttons, and debit sends "1". If neither radio
            // is checked, the AcctType extra is left out entirely.
            if (this.activity.debitRadio.isChecked()) {
                intent.putExtra("AcctType", "1");
            } else if (this.activity.creditRadio.isChecked()) {
                intent.putExtra("AcctType", "");
            }

            intent.putExtra("AcctNo", this.activity.bankCardEdit.getText().toString().trim());
            intent.putExtra("TelPhone", this.activity.phoneEdit.getText().toString().trim());
            intent.putExtra("parameter", this.activity.cardInfo.toString());
            intent.putExtra("AcctNoEntity", this.activity.acctNo);
            // The request code is selectedPosition, which comes back with the result in the
            // activity's onActivityResult.
            this.activity.startActivityForResult(intent, this.activity.selectedPosition);
        } else {
            this.activity.bankService.hideLoading();
            // The dialog is skipped when the context is null, but loading is hidden in both
            // branches.
            if (this.activity.context != null) {
                DialogUtils.showOneButtonDialog(this.activity.context, jsonObject.getString("ResMsg"), "", null);
            }
        }

    }

    @Override
    public void onFailure(Object error) {
    }
}
