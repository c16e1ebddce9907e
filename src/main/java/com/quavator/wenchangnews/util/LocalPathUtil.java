/*
 * Builds paths to the app's external storage folders. Each getter passes its folder to dir, which
 * creates the folder and adds the trailing slash.
 */
package com.quavator.wenchangnews.util;

import com.quavator.wenchangnews.MyApp;

import java.io.File;

/**
 * 应用的本地目录，用时创建，路径以 "/" 结尾
 */
public class LocalPathUtil {
    public static String getImagePath() {
        return dir(new File(MyApp.getApplication().getExternalFilesDir(null), "pic"));
    }

    public static String getVideoPath() {
        return dir(new File(MyApp.getApplication().getExternalFilesDir(null), "video"));
    }

    public static String getFilesPath() {
        return dir(new File(MyApp.getApplication().getExternalFilesDir(null), "files"));
    }

    public static String getCachePath() {
        // The cache path is the external cache root itself, with no subfolder.
        return dir(MyApp.getApplication().getExternalCacheDir());
    }

    public static String getAppsPath() {
        return dir(new File(MyApp.getApplication().getExternalFilesDir(null), "apps"));
    }

    /**
     * The mkdirs result is not checked, so the path comes back whether or not the folder was
     * created. The trailing slash lets callers append a name, as in getImagePath() + "a.jpg".
     */
    private static String dir(File dir) {
        dir.mkdirs();
        return dir.getPath() + "/";
    }
}
