package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;

/**
 * Stand-in for DKVideoPlayer's VodControlView (not served): a thin bar along the bottom of the video
 * showing how far it has played; hidden while nothing plays.
 */
public class VodControlView extends FrameLayout implements IControlComponent {
    private final ProgressBar bar;

    public VodControlView(Context context) {
        super(context);
        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setVisibility(GONE);
    }

    /**
     * Keeps no wrapper, so this bar cannot play, pause or seek, unlike the library's control view
     * with its play button and seek bar.
     */
    @Override
    public void attach(ControlWrapper controlWrapper) {
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPlayStateChanged(int playState) {
        setVisibility(playState == VideoView.STATE_PLAYING || playState == VideoView.STATE_PAUSED ? VISIBLE : GONE);
    }

    @Override
    public void setProgress(int duration, int position) {
        bar.setMax(Math.max(duration, 1));
        bar.setProgress(position);
    }
}
