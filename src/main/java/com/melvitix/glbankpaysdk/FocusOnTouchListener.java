/*
 * On any touch of the attached view, makes the card number field of GLPay_KM_Activity focusable in
 * touch mode and gives it focus.
 */
package com.melvitix.glbankpaysdk;

import android.view.MotionEvent;
import android.view.View;

/**
 * 输入框获取焦点
 *
 */
class FocusOnTouchListener implements View.OnTouchListener {
    final GLPay_KM_Activity activity;

    FocusOnTouchListener(GLPay_KM_Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        this.activity.cardNumEdit.setFocusable(true);
        this.activity.cardNumEdit.setFocusableInTouchMode(true);
        this.activity.cardNumEdit.requestFocus();
        // Returning false leaves the touch unconsumed, so the view's own touch handling still runs
        // after focus moves.
        return false;
    }
}
