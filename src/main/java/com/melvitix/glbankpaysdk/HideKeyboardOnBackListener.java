/*
 * Hides the soft keyboard of GLPay_KM_Activity when the back key is released on the attached view,
 * using the card number field's window token for the hide request.
 */
package com.melvitix.glbankpaysdk;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 返回时隐藏输入法
 *
 */
class HideKeyboardOnBackListener implements View.OnKeyListener {
    final GLPay_KM_Activity activity;

    HideKeyboardOnBackListener(GLPay_KM_Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK and 1 is KeyEvent.ACTION_UP, so the keyboard is hidden once
        // per press, on release, not on both down and up.
        if (keyCode == 4 && event.getAction() == 1) {
            ((InputMethodManager) this.activity.getSystemService("input_method"))
                    .hideSoftInputFromWindow(this.activity.cardNumEdit.getWindowToken(), 0);
        }
        // Returning false lets the back key go on to its normal handling.
        return false;
    }
}
