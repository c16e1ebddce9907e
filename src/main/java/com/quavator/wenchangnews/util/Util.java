/*
 * Compresses a bitmap into a byte array in a named format.
 */
package com.quavator.wenchangnews.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {
    /**
     * 位图转字节数组，format 为 "PNG" 或 "JPEG"
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle, String format) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // valueOf needs an exact enum name such as "PNG" or "JPEG"; other text throws
        // IllegalArgumentException. Quality 100 has no effect on PNG.
        bmp.compress(Bitmap.CompressFormat.valueOf(format), 100, output);
        if (needRecycle) {
            // Recycling comes after compression, and the bitmap cannot be drawn afterwards.
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
