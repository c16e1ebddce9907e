package com.yhao.floatwindow.interfaces;

/** Stand-in for the float-window library's window handle (not served). */
public interface BaseFloatWindow {
    void show();

    void hide();
}
