package com.yhao.floatwindow.enums;

/** Stand-in for the float-window library's move type (not served): SLIDE drags and then slides to the nearer side. */
public enum EMoveType {
    SLIDE
}
