/*
 * A started service that plays one audio stream at a time with MediaPlayer. onStartCommand
 * compares the incoming "streamingLink" with the address now playing. If the two differ, it
 * releases the old player and builds a new one, which starts itself once its asynchronous
 * preparation finishes. release clears both the player and the remembered address, and onDestroy
 * calls it, so stopping the service ends playback.
 */
package com.quavator.wenchangnews.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;

/**
 * 后台播放电台直播流：启动时带 "streamingLink"，用 MediaPlayer 播放直到服务被停止；
 * 换一个地址再启动就切换到新的流。
 */
public class MusicService extends Service {
    private MediaPlayer mediaPlayer;
    private String link;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing extra gives null, which leaves the current playback as it is.
        String streamingLink = intent == null ? null : intent.getStringExtra("streamingLink");
        // 同一个流已在播放时不重新开始
        if (streamingLink != null && !streamingLink.isEmpty() && !streamingLink.equals(link)) {
            // The old player is released before link and mediaPlayer are replaced, so two streams
            // never play at once.
            release();
            link = streamingLink;
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            // start runs in the prepared callback because prepareAsync returns before the stream
            // is ready.
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
            try {
                mediaPlayer.setDataSource(streamingLink);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                Log.e("MusicService", "cannot play " + streamingLink, e);
            }
        }
        // START_NOT_STICKY means the system does not restart the service after killing it, so
        // playback does not come back on its own.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Clearing link means that starting again with the same address after a release builds a
        // new player.
        link = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is controlled only through start and stop.
        return null;
    }
}
