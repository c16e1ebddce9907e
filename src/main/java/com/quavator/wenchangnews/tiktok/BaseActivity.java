/*
 * Base for video pages. Subclasses supply the layout and title resources and may override
 * initView. onCreate sets the content, then the title, then calls initView. mVideoView, when a
 * subclass assigns it, is paused, resumed and released along with the activity.
 */
package com.quavator.wenchangnews.tiktok;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.dueeeke.videoplayer.player.VideoView;

/**
 * 播放页基类：布局与标题由子类给出；播放器随页面暂停、继续与释放
 */
public abstract class BaseActivity<T extends VideoView> extends Activity {
    /**
     * Subclasses assign this, usually in initView. Each lifecycle override checks it for null, so
     * a page without a player also works.
     */
    protected T mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        setTitle(getTitleResId());
        // initView runs after setContentView, so it can look up views from the layout.
        initView();
    }

    protected abstract int getLayoutResId();

    protected abstract int getTitleResId();

    protected void initView() {
    }

    /** 全屏：隐藏标题栏，内容延伸到透明的状态栏下 */
    protected void setStatusBarTransparent() {
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content draw under the status bar while
        // keeping the same insets. The transparent colour then shows the content through the bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null) {
            mVideoView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            mVideoView.release();
        }
    }
}
