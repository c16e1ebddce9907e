/*
 * Reads one string value from the application's manifest meta-data.
 */
package com.quavator.wenchangnews.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ValueUtil {
    /**
     * 读取 AndroidManifest 中 application 的 meta-data
     */
    public static String getMetaValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when no meta-data is declared. Bundle.getString also returns null
            // when the key holds a non-string value, such as a number.
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is logged and gives null.
            e.printStackTrace();
            return null;
        }
    }
}
