package com.yhao.floatwindow.enums;

/** Stand-in for the float-window library's screen axis (not served): a size or place is a fraction of this side. */
public enum EScreen {
    WIDTH, HEIGHT
}
