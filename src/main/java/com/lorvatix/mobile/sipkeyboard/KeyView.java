/*
 * Draws one centred text label over an image view's background, sizing the text from the view's
 * height and placing the baseline so a sample glyph sits vertically centred. The label can change
 * at any time through setText, and text size and baseline are recomputed on each resize.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.ImageView;

class KeyView extends ImageView {
    private static final String upperSample = "W";
    private static final String lowerSample = "w";
    /**
     * Height cap as a multiple of width, applied in onMeasure.
     */
    private static float heightRatio = 1.5F;
    protected int keyWidth;
    protected int keyHeight;
    protected Paint paint;
    private String label;
    protected float textX;
    private float textY;
    protected boolean uppercase;

    final void setUppercase(boolean upper) {
        this.uppercase = upper;
    }

    final boolean isUppercase() {
        return this.uppercase;
    }

    KeyView(Context context) {
        super(context);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setColor(Color.BLACK);
        this.paint.setTextAlign(Paint.Align.CENTER);
        // The baseline computed here uses a zero key height; onSizeChanged recomputes it once the
        // real size is known.
        this.setLabel("W");
    }

    private void setBold(boolean bold) {
        if (this.paint != null) {
            this.paint.setFakeBoldText(bold);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // A width of 100 offered a height of 200 is measured as 100 by 150.
        int cappedHeight = (int) (width * heightRatio);
        int heightLimit = cappedHeight < height ? cappedHeight : height;
        this.setMeasuredDimension(width, heightLimit);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.keyWidth = w;
        this.keyHeight = h;
        // Five twelfths of the height: h = 128 gives 53. Text size is set before updateTextY
        // because the baseline depends on it.
        this.paint.setTextSize(5 * h / 12);
        this.textX = this.keyWidth / 2;
        this.updateTextY();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawText(this.label, this.textX, this.textY, this.paint);
    }

    final void setText(String text) {
        this.setLabel(text);
    }

    private String getLabel() {
        return this.label;
    }

    private void initPaint() {
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setColor(Color.BLACK);
        this.paint.setTextAlign(Paint.Align.CENTER);
        this.setLabel("W");
    }

    private void setLabel(String label) {
        this.label = label;
        this.updateTextY();
        this.invalidate();
    }

    protected final void updateTextY() {
        this.textY = this.computeTextY();
    }

    /**
     * Measures the fixed sample W or w rather than the label, so same-sized keys of the same case
     * share one baseline. Height 128 with glyph height 38 gives 128 - 45 = 83.
     */
    protected float computeTextY() {
        Rect bounds = new Rect();
        this.paint.getTextBounds(this.uppercase ? upperSample : lowerSample, 0, 1, bounds);
        int textHeight = Math.abs(bounds.height());
        return this.keyHeight - (this.keyHeight - textHeight) / 2;
    }
}
