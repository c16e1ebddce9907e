/*
 * Detaches a view from the ViewGroup holding it; a null view or a parent that is not a ViewGroup
 * is left alone.
 */
package com.quavator.wenchangnews.tiktok;

import android.view.View;
import android.view.ViewGroup;

public class Utils {
    /**
     * 把 View 从它的父布局中移除
     */
    public static void removeViewFormParent(View v) {
        if (v != null && v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
    }
}
