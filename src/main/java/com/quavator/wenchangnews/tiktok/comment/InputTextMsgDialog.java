/*
 * A bottom-anchored, full-width dialog with one text field and a send button. A non-empty trimmed
 * message goes to OnTextSendListener, then the field is cleared and the dialog closes, and every
 * close is reported back through the same listener.
 */
package com.quavator.wenchangnews.tiktok.comment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quavator.wenchangnews.R;
import com.quavator.wenchangnews.util.ToastUtil;

/**
 * 底部的评论输入框：发送时把文字交给 OnTextSendListener 并关闭
 */
public class InputTextMsgDialog extends Dialog {

    public interface OnTextSendListener {
        void onTextSend(String msg);

        /**
         * Called from the dismiss listener, so it runs on every close, including right after
         * onTextSend.
         */
        void dismiss();
    }

    private final EditText messageTextView;
    private OnTextSendListener mOnTextSendListener;

    public InputTextMsgDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_input_text_msg);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageTextView = findViewById(R.id.et_input_message);
        findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = messageTextView.getText().toString().trim();
                // Whitespace-only input counts as empty: a toast appears and the dialog stays open
                // with its text kept.
                if (msg.isEmpty()) {
                    ToastUtil.show(getContext(), "请输入文字");
                    return;
                }
                if (mOnTextSendListener != null) {
                    mOnTextSendListener.onTextSend(msg);
                }
                // Cleared before dismiss so the next showing starts empty.
                messageTextView.setText("");
                dismiss();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mOnTextSendListener != null) {
                    mOnTextSendListener.dismiss();
                }
            }
        });
    }

    /**
     * Null is allowed; a send then only clears the field and closes.
     */
    public void setmOnTextSendListener(OnTextSendListener onTextSendListener) {
        mOnTextSendListener = onTextSendListener;
    }
}
