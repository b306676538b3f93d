/*
 * Draws a ring progress indicator: a light grey full circle with a red arc over it whose sweep
 * follows the progress, redrawn on each setProgress.
 */
package com.lorbelix.bike.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条（红包骑行进度），进度 0-100
 */
public class RoundProgressBar extends View {

    private static final int MAX = 100;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setProgress(int progress) {
        // The value is clamped to 0..100, so 150 shows a full ring and -5 an empty one.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStrokeWidth(stroke);
        // Insetting by half the stroke keeps the ring inside the view; the stroke width is a tenth
        // of the smaller side.
        oval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.RED);
        // The arc starts at the top and sweeps clockwise; a progress of 25 gives 90 degrees.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
    }
}
