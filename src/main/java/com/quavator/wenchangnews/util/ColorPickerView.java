/*
 * Draws a horizontal gradient through eight fixed colors and, while it is touched, reports the
 * color under the finger, computed from the same stops the gradient uses.
 */
package com.quavator.wenchangnews.util;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 文字颜色选择条：横向色带，按下、拖动处的颜色交给监听
 */
public class ColorPickerView extends View {
    private static final int[] COLORS = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN,
            Color.CYAN, Color.BLUE, Color.MAGENTA, Color.GRAY};
    private final Paint paint = new Paint();
    private final ArgbEvaluator evaluator = new ArgbEvaluator();
    private OnColorPickerChangeListener listener;

    public interface OnColorPickerChangeListener {
        void onColorChanged(ColorPickerView picker, int color);

        void onStartTrackingTouch(ColorPickerView picker);

        void onStopTrackingTouch(ColorPickerView picker);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorPickerChangeListener(OnColorPickerChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Rebuilt on every size change because the gradient spans exactly the view width; null
        // positions spread the eight colors evenly.
        paint.setShader(new LinearGradient(0, 0, w, 0, COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            listener.onStartTrackingTouch(this);
        }
        listener.onColorChanged(this, colorAt(event.getX()));
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            listener.onStopTrackingTouch(this);
        }
        // Returning true claims the gesture, so later MOVE and UP events also arrive here.
        return true;
    }

    //x 处的颜色：两端之间按比例混合相邻两色
    private int colorAt(float x) {
        // Clamps x to the view and scales it to 0..7; Math.max(1, width) avoids dividing by zero
        // before layout.
        float f = Math.max(0, Math.min(1, x / Math.max(1, getWidth()))) * (COLORS.length - 1);
        int i = Math.min((int) f, COLORS.length - 2);
        // Width 700 and x 250 give f 2.5 and i 2, halfway from yellow to green; at the right edge
        // i stays 6 and the fraction is 1, so the result is gray.
        return (Integer) evaluator.evaluate(f - i, COLORS[i], COLORS[i + 1]);
    }
}
