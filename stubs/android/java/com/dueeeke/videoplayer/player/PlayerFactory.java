package com.dueeeke.videoplayer.player;

/**
 * Stand-in for DKVideoPlayer (not served): the kind of decoder a VideoView uses. The stand-in plays
 * through android.media.MediaPlayer whatever the factory.
 */
public abstract class PlayerFactory {
}
