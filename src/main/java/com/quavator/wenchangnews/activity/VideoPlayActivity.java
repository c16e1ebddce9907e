/*
 * Plays one video full screen from the "videoUrl" intent extra, with an optional cover image from
 * "coverImgPath". onCreate loads the cover with Glide, or hides it when the extra is empty. A
 * state listener hides the cover again once the player reports STATE_PLAYING, so the cover only
 * fills the gap before the first frame. The lifecycle overrides pause, resume and release the same
 * VideoView, so playback follows the activity and the player is freed when the activity is
 * destroyed.
 */
package com.quavator.wenchangnews.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dueeeke.videoplayer.player.VideoView;
import com.quavator.wenchangnews.R;

import butterknife.ButterKnife;

/**
 * 视频播放：播放 videoUrl，开始播放前显示封面 coverImgPath，finishIv 关闭
 */
public class VideoPlayActivity extends Activity {
    VideoView videoView;
    ImageView finishIv;
    ImageView thumbIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        ButterKnife.bind(this);
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        String coverImgPath = getIntent().getStringExtra("coverImgPath");
        if (TextUtils.isEmpty(coverImgPath)) {
            thumbIv.setVisibility(View.GONE);
        } else {
            Glide.with(this).load(coverImgPath).into(thumbIv);
        }
        // 开始播放后收起封面
        videoView.addOnStateChangeListener(new VideoView.OnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                if (playState == VideoView.STATE_PLAYING) {
                    thumbIv.setVisibility(View.GONE);
                }
            }
        });
        finishIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The address is set before start so that start plays this stream. The listener above is
        // already registered, so the first STATE_PLAYING change is not missed.
        videoView.setUrl(getIntent().getStringExtra("videoUrl"));
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here, with resume in onResume, keeps playback from running while the activity is
        // not in the foreground.
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.release();
    }
}
