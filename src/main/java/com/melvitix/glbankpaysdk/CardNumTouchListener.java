/*
 * Makes the card number field focusable and requests focus on every touch. It returns false, so
 * the touch is still handled normally, for example to place the cursor.
 */
package com.melvitix.glbankpaysdk;

import android.view.MotionEvent;
import android.view.View;

/**
 * 卡号输入框获取焦点
 */
class CardNumTouchListener implements View.OnTouchListener {
    final GLPay_KM_One_Activity activity;

    CardNumTouchListener(GLPay_KM_One_Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        this.activity.cardNumEdit.setFocusable(true);
        this.activity.cardNumEdit.setFocusableInTouchMode(true);
        this.activity.cardNumEdit.requestFocus();
        return false;
    }
}
