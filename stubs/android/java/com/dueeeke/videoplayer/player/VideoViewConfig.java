package com.dueeeke.videoplayer.player;

/**
 * Stand-in for DKVideoPlayer (not served): the players' global settings.
 */
public class VideoViewConfig {
    public final PlayerFactory playerFactory;
    public final boolean playOnMobileNetwork;

    private VideoViewConfig(Builder builder) {
        playerFactory = builder.playerFactory;
        playOnMobileNetwork = builder.playOnMobileNetwork;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private PlayerFactory playerFactory;
        private boolean playOnMobileNetwork;

        public Builder setPlayerFactory(PlayerFactory playerFactory) {
            this.playerFactory = playerFactory;
            return this;
        }

        public Builder setPlayOnMobileNetwork(boolean playOnMobileNetwork) {
            this.playOnMobileNetwork = playOnMobileNetwork;
            return this;
        }

        public VideoViewConfig build() {
            return new VideoViewConfig(this);
        }
    }
}
