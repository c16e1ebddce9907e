package com.dueeeke.videoplayer.player;

/**
 * Stand-in for DKVideoPlayer (not served): holds the global VideoViewConfig.
 */
public class VideoViewManager {
    private static VideoViewConfig config;

    public static void setConfig(VideoViewConfig viewConfig) {
        config = viewConfig;
    }

}
