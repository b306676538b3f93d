/*
 * Shows a shared preview view above a pressed key and hides it on release or when the finger
 * leaves the key. The listener is owned by KeyBoardWindow and reads its popupView, keyOffsets and
 * the controller's flags. It always returns false, so the key still receives its normal click.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

final class PopupTouchListener implements View.OnTouchListener {
    private KeyBoardWindow keyboardView;

    PopupTouchListener(KeyBoardWindow keyboardView) {
        this.keyboardView = keyboardView;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent motion) {
        // The click sound plays on every press, even when the checks below stop the preview.
        if (motion.getAction() == MotionEvent.ACTION_DOWN) {
            if (keyboardView.keyBoard.hasButtonClickSound) {
                keyboardView.playClickSound();
            }
        }
        // No preview appears until getPreviewView has created popupView, or while returnKeyEnabled
        // is false.
        if (keyboardView.popupView == null || !keyboardView.keyBoard.returnKeyEnabled) {
            return false;
        }
        switch (motion.getAction()) {
            case MotionEvent.ACTION_DOWN:
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(keyboardView.popupView.getWidth(), keyboardView.popupView.getHeight());
                //先全部重置成默认值
                params.addRule(RelativeLayout.ALIGN_BOTTOM, v.getId());
                // 最右侧的按键靠右对齐，最左侧的按键靠左对齐，其余居中于按键上方
                if (v.getId() == 1000 || v.getId() == 1010 || v.getId() == 1036 || v.getId() == 1045) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.setMargins(0, 0, 0, 0);
                } else if (v.getId() == 991 || v.getId() == 1001 || v.getId() == 1011 || v.getId() == 1027 || v.getId() == 1037) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    params.setMargins(0, 0, 0, 0);
                } else {
                    params.addRule(RelativeLayout.ALIGN_LEFT, v.getId());
                    // Keys that are neither pinned left nor pinned right are centered. With popup
                    // width 120 and key width 80, the popup starts aligned with the key's left
                    // edge and the -20 left margin shifts it 20 left, so it overhangs the key by
                    // 20 on each side.
                    params.setMargins(
                            -(keyboardView.popupView.getWidth() - v.getWidth()) / 2,
                            0,
                            (keyboardView.popupView.getWidth() - v.getWidth()) / 2,
                            0);
                }
                keyboardView.popupView.setLayoutParams(params);
                keyboardView.popupView.setVisibility(View.VISIBLE);
                if (v.getId() >= KeyCodes.digitZeroKeyCode && v.getId() <= KeyCodes.digitNineKeyCode) {
                    // Same mapping as onClick: id minus the stored offset gives the digit shown on
                    // the key, so the preview matches the shuffled label.
                    keyboardView.popupView.setText(String.valueOf(
                            (char) ('0' + (v.getId() - keyboardView.getKeyOffsets()[v.getId() - KeyCodes.digitZeroKeyCode])))
                    );
                } else {
                    keyboardView.popupView.setText(KeyCodes.keyCodeToText(v.getId(), ((KeyView) v).isUppercase()));
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                if (motion.getAction() == MotionEvent.ACTION_MOVE) {
                    // During a drag the preview hides once the touch point leaves the key's
                    // bounds, and it reappears only on the next press.
                    if (motion.getX() > v.getWidth() || motion.getY() > v.getHeight()
                            || motion.getX() < 0 || motion.getY() < 0) {
                        keyboardView.popupView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    keyboardView.popupView.setVisibility(View.INVISIBLE);
                }
                return false;
            default:
                return false;
        }
    }
}
