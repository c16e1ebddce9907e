package io.microshow.rxffmpeg;

/**
 * Stand-in for RxFFmpeg (native ffmpeg for Android, not served): hands its commands on to the
 * machine's ffmpeg program.
 */
public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke instance = new RxFFmpegInvoke();
    private boolean debug;

    public static RxFFmpegInvoke getInstance() {
        return instance;
    }

    public RxFFmpegInvoke setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }
}
