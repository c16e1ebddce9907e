package com.cjt2325.cameralibrary.listener;

import android.graphics.Bitmap;

/** Stand-in for CJT's camera library (a device, not served): a photo taken or a recording made. */
public interface JCameraListener {
    void captureSuccess(Bitmap bitmap);

    void recordSuccess(String url, Bitmap firstFrame);
}
