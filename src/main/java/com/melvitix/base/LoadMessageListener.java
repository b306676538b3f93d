/*
 * Shows each LoadingDialog error as a one-button dialog on the activity's baseAt, with the error
 * text as the message.
 */
package com.melvitix.base;

import com.melvitix.Utils.DialogUtils;
import com.melvitix.Utils.LoadingDialog;

class LoadMessageListener implements LoadingDialog.ErrorCallback {
    final BaseActivity activity;

    LoadMessageListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String message) {
        DialogUtils.showOneButtonDialog(activity.baseAt, message, "", null);
    }
}
