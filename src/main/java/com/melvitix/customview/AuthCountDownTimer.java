/*
 * Counts down for SMSAuthCode. Each tick disables its send button, shows the seconds left and sets
 * available to true; finishing re-enables the button and sets available to false.
 */
package com.melvitix.customview;

import android.os.CountDownTimer;

class AuthCountDownTimer extends CountDownTimer {

    private final SMSAuthCode outer;

    AuthCountDownTimer(SMSAuthCode outer, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.outer = outer;
    }

    // 在倒计时中
    @Override
    public void onTick(long millisUntilFinished) {
        outer.available = true;
        outer.updateSendButton(false, millisUntilFinished);
    }
    // 倒计时结束
    @Override
    public void onFinish() {
        outer.available = false;
        outer.updateSendButton(true, 0);
    }

}
