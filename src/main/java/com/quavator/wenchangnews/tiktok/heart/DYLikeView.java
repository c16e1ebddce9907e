/*
 * An ImageView heart that flips between liked and unliked on each click, swapping its drawable and
 * then reporting the new state to OnLikeListener.
 */
package com.quavator.wenchangnews.tiktok.heart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.quavator.wenchangnews.R;

/**
 * 点赞按钮：点一下在赞与未赞之间切换，并告诉 OnLikeListener
 */
public class DYLikeView extends ImageView {
    private boolean liked;
    private OnLikeListener onLikeListener;

    public DYLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLiked(false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // State changes before the listener runs, so liked or unLiked always matches the
                // icon already shown.
                setLiked(!liked);
                if (onLikeListener == null) {
                    return;
                }
                if (liked) {
                    onLikeListener.liked(DYLikeView.this);
                } else {
                    onLikeListener.unLiked(DYLikeView.this);
                }
            }
        });
    }

    /**
     * Changes only the state and the icon and does not call the listener, so callers can restore a
     * saved like state without a callback.
     */
    public void setLiked(boolean liked) {
        this.liked = liked;
        setImageResource(liked ? R.drawable.like_on : R.drawable.like_off);
    }

    public void setOnLikeListener(OnLikeListener onLikeListener) {
        this.onLikeListener = onLikeListener;
    }
}
