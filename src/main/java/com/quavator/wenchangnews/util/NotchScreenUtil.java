/*
 * Reads the top safe inset of a display cutout so layouts can clear a notch.
 */
package com.quavator.wenchangnews.util;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

public class NotchScreenUtil {
    /**
     * 刘海屏顶部高度，无刘海为 0
     */
    public static int inScreenHeight(Activity activity) {
        // DisplayCutout exists only from API 28; older versions report 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Root insets are null until the decor view is attached, so an early call returns 0.
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null) {
                return cutout.getSafeInsetTop();
            }
        }
        return 0;
    }
}
