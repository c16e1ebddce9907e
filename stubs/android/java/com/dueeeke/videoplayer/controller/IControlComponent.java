package com.dueeeke.videoplayer.controller;

import android.view.View;

/**
 * Stand-in for DKVideoPlayer's control component interface (not served): a view the controller
 * hands the player to and tells each play-state change and the play progress.
 */
public interface IControlComponent {
    void attach(ControlWrapper controlWrapper);

    View getView();

    void onPlayStateChanged(int playState);

    void setProgress(int duration, int position);
}
