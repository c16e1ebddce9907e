package com.dueeeke.videoplayer.controller;

import com.dueeeke.videoplayer.player.VideoView;

/** Stand-in for DKVideoPlayer's ControlWrapper (not served): the player as its components see it. */
public class ControlWrapper {
    private final VideoView<?> player;

    public ControlWrapper(VideoView<?> player) {
        this.player = player;
    }

    /** Pauses a playing video, else plays it (on from a pause, or from the start). */
    public void togglePlay() {
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }
}
