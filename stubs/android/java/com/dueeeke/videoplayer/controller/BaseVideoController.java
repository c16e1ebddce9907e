package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.player.VideoView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for DKVideoPlayer's BaseVideoController (not served): a layer over the video that holds
 * control components (private ones live elsewhere in the layout), hands them the player and tells
 * them each play-state change and, while playing, the progress once a second.
 */
public abstract class BaseVideoController extends FrameLayout {
    private final Map<IControlComponent, Boolean> components = new LinkedHashMap<>();
    private ControlWrapper wrapper;
    private VideoView<?> player;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            for (IControlComponent c : components.keySet()) {
                c.setProgress(player.getDuration(), player.getCurrentPosition());
            }
            postDelayed(this, 1000);
        }
    };

    public BaseVideoController(Context context) {
        super(context);
    }

    public void addControlComponent(IControlComponent... components) {
        for (IControlComponent c : components) {
            addControlComponent(c, false);
        }
    }

    /** A private component is only told of the player; its view stays where it is. */
    public void addControlComponent(IControlComponent component, boolean isPrivate) {
        components.put(component, isPrivate);
        if (wrapper != null) {
            component.attach(wrapper);
        }
        if (!isPrivate) {
            addView(component.getView());
        }
    }

    /** Called by VideoView.setVideoController. */
    public void setMediaPlayer(VideoView<?> videoView) {
        player = videoView;
        wrapper = new ControlWrapper(videoView);
        for (IControlComponent c : components.keySet()) {
            c.attach(wrapper);
        }
        videoView.addOnStateChangeListener(new VideoView.OnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                for (IControlComponent c : components.keySet()) {
                    c.onPlayStateChanged(playState);
                }
                removeCallbacks(progress);
                if (playState == VideoView.STATE_PLAYING) {
                    post(progress);
                }
            }
        });
    }
}
