/*
 * Video controller for the short-video pages. It adds nothing to BaseVideoController beyond the
 * constructor.
 */
package com.quavator.wenchangnews.tiktok;

import android.content.Context;

import com.dueeeke.videoplayer.controller.BaseVideoController;

/**
 * 短视频页的播放控制层
 */
public class TikTokController extends BaseVideoController {
    public TikTokController(Context context) {
        super(context);
    }
}
