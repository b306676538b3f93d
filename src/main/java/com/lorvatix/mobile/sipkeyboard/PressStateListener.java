/*
 * Swaps a view's background between a normal and a pressed image as it is touched, loading both
 * through KeyBoardWindow's drawable cache. KeyBoardWindow.setKeyBackground installs it; it returns
 * false, so clicks still reach the view.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.view.MotionEvent;
import android.view.View;

final class PressStateListener implements View.OnTouchListener {
    private KeyBoardWindow keyboardView;
    private View view;
    private String normalImage;
    private String pressedImage;

    PressStateListener(KeyBoardWindow keyboardView, View view, String normalImage, String pressedImage) {
        this.keyboardView = keyboardView;
        this.view = view;
        this.normalImage = normalImage;
        this.pressedImage = pressedImage;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent motion) {
        if (motion.getAction() == MotionEvent.ACTION_DOWN) {
            if (keyboardView.keyBoard.hasButtonClickSound) {
                keyboardView.playClickSound();
            }
        }
        // While returnKeyEnabled is false the background never changes, though the click sound
        // above still plays.
        if (!keyboardView.keyBoard.returnKeyEnabled) {
            return false;
        }
        switch (motion.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setBackgroundDrawable(keyboardView.getDrawable(pressedImage));
                return false;
            case MotionEvent.ACTION_UP:
                view.setBackgroundDrawable(keyboardView.getDrawable(normalImage));
                return false;
            // A cancelled gesture restores the normal image just as a release does, so the key
            // never stays in its pressed look.
            case MotionEvent.ACTION_CANCEL:
                view.setBackgroundDrawable(keyboardView.getDrawable(normalImage));
                return false;
            default:
                return false;
        }
    }
}
