/*
 * Control overlay placed on each video page. A tap anywhere calls togglePlay on the attached
 * ControlWrapper, and a centred play icon is shown only while the player reports STATE_PAUSED.
 * attach must run before taps have any effect. Progress updates are ignored.
 */
package com.quavator.wenchangnews.tiktok;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;
import com.quavator.wenchangnews.R;

/**
 * 每页视频上的控制层：点一下暂停或继续，暂停时显示播放图标
 */
public class TikTokView extends FrameLayout implements IControlComponent {
    private final ImageView playIv;
    private ControlWrapper mControlWrapper;

    public TikTokView(Context context, AttributeSet attrs) {
        super(context, attrs);
        playIv = new ImageView(context);
        playIv.setImageResource(R.drawable.tiktok_play);
        playIv.setVisibility(GONE);
        // The icon is centred and sized to its image, so it does not block the rest of the
        // overlay's tap area.
        addView(playIv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before attach do nothing, because there is no wrapper to toggle yet.
                if (mControlWrapper != null) {
                    mControlWrapper.togglePlay();
                }
            }
        });
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Every state other than paused hides the icon, including playing, preparing and error
        // states.
        playIv.setVisibility(playState == VideoView.STATE_PAUSED ? VISIBLE : GONE);
    }

    @Override
    public void setProgress(int duration, int position) {
    }
}
