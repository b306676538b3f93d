/*
 * Dialog button handler that reports the cancellation through the home activity, then finishes
 * every activity in the shared stack.
 */
package com.melvitix.glbankpaysdk;

import android.view.View;

import com.melvitix.Utils.ActivityStack;

class SendCancelResultListener implements View.OnClickListener {
    final ShowCancelDialogCallback outer;

    SendCancelResultListener(ShowCancelDialogCallback callback) {
        this.outer = callback;
    }

    @Override
    public void onClick(View v) {
        // The cancel result is sent before the stack is cleared, while the home activity is still
        // running.
        this.outer.activity.sendCancelResult();
        ActivityStack.getInstance().finishAll();
    }
}
