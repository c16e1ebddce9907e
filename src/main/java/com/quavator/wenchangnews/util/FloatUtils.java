/*
 * Reads the default display size and the status bar height from the platform.
 */
package com.quavator.wenchangnews.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class FloatUtils {
    public static Point getScreenSize(Context context) {
        Point point = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(point);
        return point;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's status_bar_height dimension by name and returns 0 when the
        // lookup finds no id.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
