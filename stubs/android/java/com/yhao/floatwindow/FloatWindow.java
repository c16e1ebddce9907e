package com.yhao.floatwindow;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.yhao.floatwindow.enums.EMoveType;
import com.yhao.floatwindow.enums.EScreen;
import com.yhao.floatwindow.interfaces.BaseFloatWindow;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the float-window library (not served): an overlay window (TYPE_APPLICATION_OVERLAY)
 * holding the builder's view at its computed size and place, kept by tag; SLIDE lets it be dragged
 * and slides it to the nearer side; without overlay permission show() opens the system's setting.
 */
public class FloatWindow {
    private static Map<String, BaseFloatWindow> windows;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static BaseFloatWindow get(String tag) {
        return windows == null ? null : windows.get(tag);
    }

    public static class Builder {
        private final Context context;
        private View view;
        private int width = WindowManager.LayoutParams.WRAP_CONTENT;
        private int height = WindowManager.LayoutParams.WRAP_CONTENT;
        private int x;
        private int y;
        private EMoveType moveType;
        private long duration;
        private TimeInterpolator interpolator;
        private String tag = "default";

        Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setWidth(EScreen screen, float ratio) {
            width = px(screen, ratio);
            return this;
        }

        public Builder setHeight(EScreen screen, float ratio) {
            height = px(screen, ratio);
            return this;
        }

        public Builder setX(EScreen screen, float ratio) {
            x = px(screen, ratio);
            return this;
        }

        public Builder setY(EScreen screen, float ratio) {
            y = px(screen, ratio);
            return this;
        }

        public Builder setMoveType(EMoveType moveType) {
            this.moveType = moveType;
            return this;
        }

        public Builder setMoveStyle(long duration, TimeInterpolator interpolator) {
            this.duration = duration;
            this.interpolator = interpolator;
            return this;
        }

        /** An overlay window stays over the desktop and other apps as it is. */
        public Builder setDesktopShow(boolean show) {
            return this;
        }

        /** Size and place are computed once and kept when the screen turns. */
        public Builder setAutoRotate(boolean autoRotate) {
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public void build() {
            if (windows == null) {
                windows = new HashMap<>();
            }
            // This stub silently replaces a window whose tag is already present, and it does not
            // check for a null view, which fails only where it is first used. The library's
            // build() throws IllegalArgumentException in both cases.
            windows.put(tag, new Window(this));
        }

        private int px(EScreen screen, float ratio) {
            DisplayMetrics m = context.getResources().getDisplayMetrics();
            return (int) ((screen == EScreen.WIDTH ? m.widthPixels : m.heightPixels) * ratio);
        }
    }

    private static class Window implements BaseFloatWindow, View.OnTouchListener {
        private final Builder b;
        private final WindowManager wm;
        private final WindowManager.LayoutParams lp;
        private boolean added;
        private float downX, downY;
        private int startX, startY;
        private boolean moved;

        Window(Builder b) {
            this.b = b;
            wm = (WindowManager) b.context.getSystemService(Context.WINDOW_SERVICE);
            lp = new WindowManager.LayoutParams(b.width, b.height, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            lp.gravity = Gravity.START | Gravity.TOP;
            lp.x = b.x;
            lp.y = b.y;
            if (b.moveType == EMoveType.SLIDE) {
                b.view.setOnTouchListener(this);
            }
        }

        @Override
        public void show() {
            if (!added) {
                if (!Settings.canDrawOverlays(b.context)) {
                    // 没有悬浮窗权限：打开系统设置让用户开启
                    b.context.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + b.context.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    return;
                }
                wm.addView(b.view, lp);
                added = true;
            }
            b.view.setVisibility(View.VISIBLE);
        }

        @Override
        public void hide() {
            b.view.setVisibility(View.GONE);
        }

        /** Drags the window; on release slides it to the nearer side. A tap stays a click. */
        @Override
        public boolean onTouch(View v, MotionEvent e) {
            int dx = (int) (e.getRawX() - downX);
            int dy = (int) (e.getRawY() - downY);
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = e.getRawX();
                    downY = e.getRawY();
                    startX = lp.x;
                    startY = lp.y;
                    moved = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    if (!moved && (Math.abs(dx) > slop || Math.abs(dy) > slop)) {
                        moved = true;
                        v.setPressed(false);
                        v.cancelLongPress();
                    }
                    if (moved) {
                        lp.x = startX + dx;
                        lp.y = startY + dy;
                        wm.updateViewLayout(v, lp);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (moved) {
                        int screen = v.getResources().getDisplayMetrics().widthPixels;
                        int end = lp.x + v.getWidth() / 2 < screen / 2 ? 0 : screen - v.getWidth();
                        ValueAnimator slide = ValueAnimator.ofInt(lp.x, end);
                        slide.setDuration(b.duration);
                        slide.setInterpolator(b.interpolator);
                        slide.addUpdateListener(a -> {
                            lp.x = (int) a.getAnimatedValue();
                            if (added) {
                                wm.updateViewLayout(v, lp);
                            }
                        });
                        slide.start();
                    }
                    break;
            }
            return moved;
        }
    }
}
