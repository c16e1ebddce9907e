/*
 * A dialog in the dialog_center style; createView inflates the given layout with no parent and
 * makes it the dialog's content.
 */
package com.quavator.wenchangnews.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;

import com.quavator.wenchangnews.R;

/**
 * 加载框：居中显示给定布局
 */
public class MyLoading extends Dialog {

    public MyLoading(Context context) {
        super(context, R.style.dialog_center);
    }

    public void createView(Context context, int layout) {
        setContentView(LayoutInflater.from(context).inflate(layout, null));
    }
}
