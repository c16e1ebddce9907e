/*
 * A reusable alert dialog. Setters only store title, message, mobile text, button labels and the
 * single-button flag. Views are found in onCreate, which the framework runs during the first
 * show(). show then calls refreshView to copy the stored values into the views. Button clicks go
 * to the listener and do not dismiss the dialog by themselves.
 */
package com.quavator.wenchangnews.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavator.wenchangnews.R;

/**
 * 通用提示框：标题、内容、联系电话，确定/取消按钮（单按钮时只有确定）
 */
public class CommonDialog extends Dialog {
    /**
     * The view fields stay null until onCreate runs.
     */
    private TextView titleTv;
    private TextView messageTv;
    private TextView mobileTv;
    private Button positiveBn;
    private Button negtiveBn;
    private View columnLineView;

    /**
     * Values held here until refreshView copies them into the views.
     */
    private String title;
    private String message;
    private String mobile;
    private String positive;
    private String negtive;
    private boolean isSingle = false;
    /**
     * May be null; clicks are ignored then.
     */
    private OnClickBottomListener onClickBottomListener;

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }

    public CommonDialog(Context context) {
        // Uses the dialog_center style.
        super(context, R.style.dialog_center);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_dialog);
        // A transparent window background lets only the layout's own drawing show.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        titleTv = findViewById(R.id.title);
        messageTv = findViewById(R.id.message);
        mobileTv = findViewById(R.id.mobile);
        positiveBn = findViewById(R.id.positive);
        negtiveBn = findViewById(R.id.negtive);
        columnLineView = findViewById(R.id.column_line);
        // The buttons never dismiss the dialog themselves, so the listener must call dismiss.
        positiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });
        negtiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegtiveClick();
                }
            }
        });
    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first show, so the views exist before refreshView uses
        // them. Values set after show() appear only on the next show().
        super.show();
        refreshView();
    }

    private void refreshView() {
        titleTv.setText(title);
        // An empty or null title hides its view; message and mobile follow the same rule.
        titleTv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        messageTv.setText(message);
        messageTv.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        mobileTv.setText(mobile);
        mobileTv.setVisibility(TextUtils.isEmpty(mobile) ? View.GONE : View.VISIBLE);
        // Empty labels fall back to "确定" and "取消".
        positiveBn.setText(TextUtils.isEmpty(positive) ? "确定" : positive);
        negtiveBn.setText(TextUtils.isEmpty(negtive) ? "取消" : negtive);
        // Single mode hides the negative button and the line dividing the buttons.
        negtiveBn.setVisibility(isSingle ? View.GONE : View.VISIBLE);
        columnLineView.setVisibility(isSingle ? View.GONE : View.VISIBLE);
    }

    /**
     * Each setter returns this so calls can be chained.
     */
    public CommonDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    /**
     * Takes a String, so a String argument selects this overload rather than Dialog's
     * setTitle(CharSequence).
     */
    public CommonDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommonDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public CommonDialog setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public CommonDialog setPositive(String positive) {
        this.positive = positive;
        return this;
    }

    public CommonDialog setNegtive(String negtive) {
        this.negtive = negtive;
        return this;
    }

    public CommonDialog setSingle(boolean single) {
        isSingle = single;
        return this;
    }
}
