/*
 * Draws a key whose text fills half its height, with the baseline centring the sample glyph in the
 * top two thirds of the key rather than the whole height.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.content.Context;
import android.graphics.Rect;

final class WideKeyView extends KeyView {
    private static final String upperSample = "W";
    private static final String lowerSample = "w";

    WideKeyView(Context context) {
        super(context);
    }

    private int getKeyWidth() {
        return this.keyWidth;
    }

    private void setKeyWidth(int keyWidth) {
        this.keyWidth = keyWidth;
    }

    private int getKeyHeight() {
        return this.keyHeight;
    }

    private void setKeyHeight(int keyHeight) {
        this.keyHeight = keyHeight;
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.keyWidth = w;
        this.keyHeight = h;
        this.paint.setTextSize(h / 2);
        this.textX = this.keyWidth / 2;
        this.updateTextY();
    }

    @Override
    protected final float computeTextY() {
        Rect bounds = new Rect();
        this.paint.getTextBounds(this.uppercase ? upperSample : lowerSample, 0, 1, bounds);
        int textHeight = Math.abs(bounds.height());
        // Height 120 gives vspace 80, so a glyph 40 high gets baseline 80 - 20 = 60.
        int vspace = this.keyHeight * 2 / 3;
        return vspace - (vspace - textHeight) / 2;
    }
}
