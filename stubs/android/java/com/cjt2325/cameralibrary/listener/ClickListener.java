package com.cjt2325.cameralibrary.listener;

/** Stand-in for CJT's camera library (a device, not served): a tap on one of its controls. */
public interface ClickListener {
    void onClick();
}
