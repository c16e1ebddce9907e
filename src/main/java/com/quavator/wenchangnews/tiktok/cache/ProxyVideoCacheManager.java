/*
 * Maps each video URL to one file under the app cache's video-cache directory, and can delete that
 * whole directory.
 */
package com.quavator.wenchangnews.tiktok.cache;

import android.content.Context;

import com.quavator.wenchangnews.util.FileUtils;
import com.quavator.wenchangnews.util.MD5Util;

import java.io.File;

/**
 * 短视频缓存目录：每个地址一个文件
 */
public class ProxyVideoCacheManager {

    public static File getCacheDir(Context context) {
        return new File(context.getCacheDir(), "video-cache");
    }

    /** 地址对应的缓存文件（取完后才存在） */
    public static File getCacheFile(Context context, String url) {
        // The file name is MD5Util.string2MD5 of the URL; PreloadManager uses this same lookup
        // both to store a download and to find it.
        return new File(getCacheDir(context), MD5Util.string2MD5(url));
    }

    public static void clearAllCache(Context context) {
        FileUtils.deleteDir(getCacheDir(context));
    }
}
