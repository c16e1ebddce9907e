/*
 * Checks whether a file exists, deletes a directory tree, and measures a tree's total size in
 * megabytes.
 */
package com.quavator.wenchangnews.util;

import java.io.File;

public class FileUtils {
    /**
     * Any exception yields false, including the NullPointerException that File throws for a null
     * path.
     */
    public static boolean fileIsExists(String strFile) {
        try {
            return new File(strFile).exists();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 删除目录及其中所有文件
     */
    public static boolean deleteDir(File dir) {
        // Children are deleted before their parent because File.delete fails on a non-empty
        // directory.
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteDir(child);
                }
            }
        }
        // Only this entry's own result is returned; if any child was left behind, this delete
        // fails and returns false.
        return dir.delete();
    }

    /**
     * 目录大小，单位 MB
     */
    public static float getCacheSize(String path) {
        // Converts bytes to megabytes, for example 3,145,728 bytes gives 3.0.
        return sizeOf(new File(path)) / (1024f * 1024f);
    }

    /**
     * Adds up file lengths depth first; a missing path reports length 0.
     */
    private static long sizeOf(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
