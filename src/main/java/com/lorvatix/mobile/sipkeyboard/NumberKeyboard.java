/*
 * Lays out a three-column number pad with done, 0 and delete along the bottom and rows 1-2-3,
 * 4-5-6 and 7-8-9 above it, top to bottom. It reuses the base sizing, making done and delete as
 * wide as a digit key. Each key is placed by RelativeLayout rules that refer to other keys by view
 * id. Each digit key is also added to the controller's digitKeys list.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.app.Activity;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.lorvatix.mobile.log.MLog;

import java.util.ArrayList;
import java.util.List;

final class NumberKeyboard extends BaseKeyboard {
    /**
     * Reference width before scaling; applyScale turns it into pixels.
     */
    private int keyWidth = 160;
    private int columns = 3;
    private List<KeyView> keys = new ArrayList<>();

    NumberKeyboard(Activity activity) {
        super(activity);
    }

    @Override
    final void computeSizes() {
        super.computeSizes();
        // Done and delete take the digit width so the bottom cells line up with the columns above.
        this.deleteWidth = this.doneWidth = this.keyWidth;
    }

    @Override
    protected final void applyScale() {
        super.applyScale();
        this.deleteWidth = (int) (this.deleteWidth * this.scale);
        this.doneWidth = (int) (this.doneWidth * this.scale);
        this.keyWidth = (int) (this.keyWidth * this.scale);
        this.computeFontSize(this.keyWidth, this.keyHeight, "9", 3.4F);
        // Sets the done button's text size, which addActionKeys reads later when buildLayout runs.
        this.textSize = this.computeFontSize(this.doneWidth, this.doneHeight, "完成", 2.3F);
    }

    @Override
    final void addActionKeys() {
        super.addActionKeys();
        // Replaces the delete image the base method set, this time at half the largest fit.
        BaseKeyboard.setScaledImage(this.controller.deleteButton, KeyBoardWindow.loadBitmap("image_key_del"), this.deleteWidth, this.deleteHeight, 0.5F);
    }

    private RelativeLayout.LayoutParams createKeyParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.keyWidth, this.keyHeight);
        // Side margins of leftPadding make each cell keyWidth + 2 * leftPadding wide, near a third
        // of the keyboard: 160 + 2 * 26 = 212 against 640 / 3 = 213 in reference sizes.
        params.setMargins(this.leftPadding, this.rowGap, this.leftPadding, this.rowGap);
        return params;
    }

    private KeyView createNumberKey(char digit, int keyCode) {
        KeyView numberKey = super.createCharKey(digit, keyCode, "backgroud_key_num");
        this.controller.setKeyBackground(numberKey, "backgroud_key_num", "backgroud_key_num_pressed");
        this.controller.digitKeys.add(numberKey);
        return numberKey;
    }

    /**
     * Builds the same grid as layoutKeys.
     */
    private void layoutNumberPad() {
        RelativeLayout.LayoutParams params = this.createKeyParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        this.keyboardLayout.addView(this.controller.doneButton, params);
        KeyView zeroKey = this.createNumberKey('0', KeyCodes.digitZeroKeyCode);
        params = this.createKeyParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.RIGHT_OF, KeyCodes.doneButtonId);
        this.keys.add(zeroKey);
        this.keyboardLayout.addView(zeroKey, params);
        params = this.createKeyParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.RIGHT_OF, KeyCodes.digitZeroKeyCode);
        this.keyboardLayout.addView(this.controller.deleteButton, params);

        for (int i = 1; i < 10; ++i) {
            int keyCode = KeyCodes.digitZeroKeyCode + i;
            char digit = (char) (48 + i);
            KeyView key = this.createNumberKey(digit, keyCode);
            params = this.createKeyParams();
            int rule = i + 3;
            if (rule > 9) {
                rule = 0;
            }

            // Digits 1-6 sit above the key three higher,
            // and 7-9 (rule reset to 0) sit above the 0 key's row.
            params.addRule(RelativeLayout.ABOVE, KeyCodes.digitZeroKeyCode + rule);
            if (i % 3 == 1) {
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                params.addRule(RelativeLayout.RIGHT_OF, keyCode - 1);
            }

            this.keys.add(key);
            this.keyboardLayout.addView(key, params);
        }

    }

    @Override
    final void layoutKeys() {
        MLog.traceInfo(" NumberKeyBoardFactory.layoutKeys()  called!");

        // Done, at bottom-left, anchors the bottom row; 0 goes right of it by the done id and
        // delete right of 0 by the 0 key's code.
        RelativeLayout.LayoutParams params = this.createKeyParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        this.keyboardLayout.addView(this.controller.doneButton, params);
        KeyView zeroKey = this.createNumberKey('0', KeyCodes.digitZeroKeyCode);
        params = this.createKeyParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.RIGHT_OF, KeyCodes.doneButtonId);
        this.keys.add(zeroKey);
        this.keyboardLayout.addView(zeroKey, params);
        params = this.createKeyParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.RIGHT_OF, KeyCodes.digitZeroKeyCode);
        this.keyboardLayout.addView(this.controller.deleteButton, params);

        for(int i = 1; i < 10; ++i) {
            int keyCode = KeyCodes.digitZeroKeyCode + i;
            char digit = (char)(48 + i);
            KeyView key = this.createNumberKey(digit, keyCode);
            params = this.createKeyParams();
            // Each row is stacked by pointing at one key three digits higher: 1 above 4, 4 above
            // 7, while 7 to 9 pass 9 after adding 3, reset to 0 and go above the 0 key.
            // RelativeLayout resolves these rules whatever order views are added in.
            int rule = i + 3;
            if (rule > 9) {
                rule = 0;
            }

            params.addRule(RelativeLayout.ABOVE, KeyCodes.digitZeroKeyCode + rule);
            // The first digit of each row (1, 4, 7) hugs the left edge; the rest sit right of the
            // previous digit, whose id is one key code lower.
            if (i % 3 == 1) {
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                params.addRule(RelativeLayout.RIGHT_OF, keyCode - 1);
            }

            this.keys.add(key);
            this.keyboardLayout.addView(key, params);
        }

    }

    @Override
    public final int getKeyWidth() {
        return this.keyWidth;
    }

    @Override
    public final int getColumnCount() {
        return this.columns;
    }
}
