package io.microshow.rxffmpeg;

/**
 * Stand-in for RxFFmpeg's subscriber (not served): hears how an ffmpeg command runs, on the main
 * thread.
 */
public abstract class RxFFmpegSubscriber {
    public abstract void onFinish();

    /** progress in percent (-1 while the length is unknown), progressTime the output time in microseconds. */
    public abstract void onProgress(int progress, long progressTime);

    public abstract void onCancel();

    public abstract void onError(String message);
}
