package com.cjt2325.cameralibrary.listener;

/** Stand-in for CJT's camera library (a device, not served): camera and microphone errors. */
public interface ErrorListener {
    void onError();

    void AudioPermissionError();
}
