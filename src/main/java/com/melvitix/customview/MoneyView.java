/*
 * Draws an amount as a currency unit, the integer part, a dot and the decimal part, each piece
 * with its own text size and gap, on one shared baseline. onMeasure splits moneyText, can group
 * the integer digits, and stores the bounds, widths and descent that onDraw reads. Drawing
 * therefore depends on a measure pass having run since the last text change, and setMoneyText
 * requests both.
 */
package com.melvitix.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.melvitix.glbankpaysdk.ResourceIds;

import java.text.NumberFormat;

public class MoneyView extends View {

    private int textWidth;
    private int textHeight;
    /**
     * 整数字符串
     */
    private String integerPart;
    /**
     * 小数点后字符串
     */
    private String decimalPart;
    /**
     * 货币单位
     */
    private String unit;

    private String moneyText = "0.00";

    private final String decimalSeparator = ".";

    private Rect integerBounds;
    private Rect unitBounds;
    private Rect decimalBounds;
    private Rect dotBounds;
    private Paint paint;
    private int moneyColor = Color.parseColor("#f59e26");
    private int unitColor = Color.parseColor("#f59e26");
    private int integerSize = spToPx(18);
    private int decimalSize = spToPx(14);
    private int unitSize = spToPx(12);
    private int unitGap = dpToPx(4);
    private int integerGap = dpToPx(3);
    private int decimalGap = dpToPx(4);
    private boolean groupingUsed = false;
    /**
     * 文字居底基线偏移量
     */
    float descent;

    public MoneyView(Context context, AttributeSet attrs,int defStyle) {
        super(context,attrs,defStyle);
        initAttrs(context,attrs,defStyle);
    }

    public MoneyView(Context context) {
        this(context,null);
    }
    public MoneyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Each getter falls back to the field default when its attribute is absent; the unit has no
     * default there and becomes "¥" below when empty.
     */
    private void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, ResourceIds.Styleable.MoneyView, defStyle, 0);
        String text = a.getString(0);
        if (text != null) {
            moneyText = text;
        }
        moneyColor = a.getColor(1, moneyColor);
        integerSize = a.getDimensionPixelSize(2, integerSize);
        decimalSize = a.getDimensionPixelSize(3, decimalSize);
        unit = a.getString(4);
        unitSize = a.getDimensionPixelSize(5,unitSize);
        unitColor = a.getColor(6, unitColor);
        unitGap = a.getDimensionPixelSize(7, unitGap);
        integerGap = a.getDimensionPixelSize(8, integerGap);
        decimalGap = a.getDimensionPixelSize(9, decimalGap);
        groupingUsed=a.getBoolean(10,false);
        a.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        integerBounds = new Rect();
        decimalBounds = new Rect();
        dotBounds = new Rect();
        unitBounds = new Rect();
        if(TextUtils.isEmpty(unit)) {
            unit="¥";
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Splits at the first dot: "1234.5" gives "1234" and "5", while "1234" with no dot gives
        // "1234" and an empty decimal part.
        int position = moneyText.indexOf(decimalSeparator);
        if(!moneyText.contains(decimalSeparator)) {
            position=moneyText.length();
        }
        integerPart = moneyText.substring(0, position);
        if(groupingUsed) {
            // Grouping uses the default locale, e.g. "1234567" becomes "1,234,567" in English; the
            // integer part must then hold digits only, since Long.valueOf throws on anything else.
            integerPart=NumberFormat.getInstance().format(Long.valueOf(integerPart));
        }
        // 没有小数点时小数部分为空
        decimalPart = position < moneyText.length() ? moneyText.substring(position + 1, moneyText.length()) : "";

        paint.setTextSize(integerSize);
        paint.getTextBounds(integerPart, 0, integerPart.length(), integerBounds);
        paint.getTextBounds(".", 0, 1, dotBounds);
        paint.setTextSize(decimalSize);
        paint.getTextBounds(decimalPart, 0, decimalPart.length(), decimalBounds);
        paint.setTextSize(unitSize);
        paint.getTextBounds(unit, 0, unit.length(), unitBounds);

        // E.g. unit 10, integer 40, dot 4 and decimal 20 pixels, with gaps 4, 3 and 4, give 85.
        textWidth = integerBounds.width() + decimalBounds.width() + unitBounds.width()+dotBounds.width()
                + integerGap + decimalGap + unitGap;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int width;

        // With EXACTLY, the given size already holds the padding.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            // AT_MOST and UNSPECIFIED both take the content width plus padding, without clamping
            // to an AT_MOST limit.
            width = textWidth + getPaddingLeft() + getPaddingRight();
        }
        int height;

        // The largest size is set only to read its descent; the height is the tallest measured
        // bounds plus that descent rounded, with no vertical padding.
        int H=Math.max(Math.max(integerSize, decimalSize),unitSize);
        paint.setTextSize(H);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        descent=fontMetrics.descent;
        H = Math.max(Math.max(integerBounds.height(), decimalBounds.height()),unitBounds.height());
        textHeight = H + (int)(descent + 0.5f);
        height = textHeight;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Spare width is divided by eight, so the text sits near the left: width 200 and textWidth
        // 80 give startX 15. startY centres the text block and raises the baseline by descent.
        int startX = (getMeasuredWidth() - textWidth) / 8;
        float startY = (getMeasuredHeight() + textHeight) / 2 - descent;
        paint.setColor(unitColor);
        paint.setTextSize(unitSize);
        canvas.drawText(unit, startX, startY, paint);
        startX += (unitBounds.width() + unitGap);

        paint.setColor(moneyColor);
        paint.setTextSize(integerSize);
        canvas.drawText(integerPart, startX, startY, paint);
        // The dot is drawn at the integer size; the decimal part starts decimalGap past the dot's
        // left edge.
        startX += (integerBounds.width() + integerGap);
        canvas.drawText(".", startX, startY, paint);
        startX += (decimalGap);
        paint.setTextSize(decimalSize);
        canvas.drawText(decimalPart, startX, startY, paint);
    }

    public String getMoneyText() {
        return moneyText;
    }

    /**
     * requestLayout reruns onMeasure so the split and bounds match the new text before the next
     * draw.
     */
    public void setMoneyText(String moneyText) {
        this.moneyText = moneyText;
        requestLayout();
        postInvalidate();
    }

    public void setGroupingUsed(boolean groupingUsed) {
        this.groupingUsed = groupingUsed;
    }

    public Paint getPaint() {
        return paint;
    }

    private int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    /**
     * Rounds to the nearest pixel: 3dp at density 1.5 is 4.5, giving 5; spToPx truncates instead.
     */
    private int dpToPx(float dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int)(dp*density+0.5f);
    }
}
