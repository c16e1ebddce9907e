/*
 * A SeekBar that draws two text labels along its bottom edge: value at the left padding, and total
 * right-aligned at the right padding. Each setter stores its text or colour and calls invalidate,
 * so onDraw paints the new value on the next frame.
 */
package com.quavator.wenchangnews.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 播放进度条：左边写当前时间，右边写总时长
 */
public class MySeekBar extends SeekBar {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String value = "";
    private String total = "";

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        // Text size is in pixels here: 12 times the scaled density, for example 36 pixels at a
        // scaledDensity of 3.
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setValue(String value) {
        this.value = value;
        invalidate();
    }

    public void setTotal(String total) {
        this.total = total;
        invalidate();
    }

    //文字颜色（颜色资源）
    public void setTextColor(int colorRes) {
        textPaint.setColor(getContext().getColor(colorRes));
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The baseline sits one descent above the bottom, so letters that reach below the line end
        // at the view's bottom edge.
        float y = getHeight() - textPaint.descent();
        canvas.drawText(value, getPaddingLeft(), y, textPaint);
        canvas.drawText(total, getWidth() - getPaddingRight() - textPaint.measureText(total), y, textPaint);
    }
}
