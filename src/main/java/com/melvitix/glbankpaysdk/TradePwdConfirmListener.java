/*
 * Checks the two trade password fields in the set-password dialog. When both are filled and match,
 * it copies the encrypted password, the server random and its encrypted form onto the add-card
 * activity, then dismisses the dialog. An empty field or a mismatch shows a toast and leaves the
 * dialog open.
 */
package com.melvitix.glbankpaysdk;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.lorvatix.mobile.log.CodeException;
import com.melvitix.Utils.ToastUtils2;
import com.melvitix.Utils.sipEditText.SSipEditText;

/**
 * 设置交易密码：两次输入一致后记下加密结果
 */
class TradePwdConfirmListener implements View.OnClickListener {
    final GLPay_AddCard_One_Activity activity;
    private final SSipEditText pwdEdit;
    private final SSipEditText confirmEdit;
    private final AlertDialog dialog;

    TradePwdConfirmListener(GLPay_AddCard_One_Activity activity, SSipEditText pwdEdit, SSipEditText confirmEdit,
            AlertDialog dialog) {
        this.activity = activity;
        this.pwdEdit = pwdEdit;
        this.confirmEdit = confirmEdit;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The text is trimmed, so input made only of spaces counts as empty.
        if (TextUtils.isEmpty(pwdEdit.getText().toString().trim())
                || TextUtils.isEmpty(confirmEdit.getText().toString().trim())) {
            ToastUtils2.showShortToast(this.activity.context, "请输入交易密码");
            return;
        }
        try {
            if (!pwdEdit.inputEqualsWith(confirmEdit)) {
                ToastUtils2.showShortToast(this.activity.context, "两次输入密码不一致");
                return;
            }
        } catch (CodeException e) {
            e.printStackTrace();
        }
        // All three values are read from pwdEdit; confirmEdit is used only for the comparison.
        this.activity.trsSetPassword = pwdEdit.getPWDEncrypt();
        this.activity.serverRandom = pwdEdit.getSERVER_RANDOM();
        this.activity.encryptedClientRandomPwd = pwdEdit.getSERVER_RANDOM_Encrypt();
        dialog.dismiss();
    }
}
