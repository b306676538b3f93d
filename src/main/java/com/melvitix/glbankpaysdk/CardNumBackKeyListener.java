/*
 * Hides the soft keyboard for the card number field when the back key is released. It returns
 * false, so the key event still reaches the normal back handling.
 */
package com.melvitix.glbankpaysdk;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 返回时隐藏输入法
 */
class CardNumBackKeyListener implements View.OnKeyListener {
    final GLPay_KM_One_Activity activity;

    CardNumBackKeyListener(GLPay_KM_One_Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            ((InputMethodManager) this.activity.getSystemService("input_method"))
                    .hideSoftInputFromWindow(this.activity.cardNumEdit.getWindowToken(), 0);
        }
        return false;
    }
}
