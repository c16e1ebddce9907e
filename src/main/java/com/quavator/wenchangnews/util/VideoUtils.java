/*
 * Opens a horizontal progress dialog for video processing and hands it to the caller.
 */
package com.quavator.wenchangnews.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 视频处理的进度框
 */
public class VideoUtils {
    /** 显示一个 0-100 的横向进度框，调用方用 setProgress 更新、cancel 关闭 */
    public static ProgressDialog openProgressDialog(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        // Back does not dismiss it; the caller must call cancel.
        dialog.setCancelable(false);
        dialog.setMessage("正在处理视频...");
        dialog.show();
        return dialog;
    }
}
