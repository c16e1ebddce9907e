/*
 * Shows one floating audio-player panel on top of an activity's content FrameLayout, plays a
 * single remote track, and keeps it in step with a web page. addFloatDragView reads url, title and
 * state from a JSON string, applies that state to the shared MediaPlayer, and builds the panel on
 * first use. A Timer thread reads the play position each second and posts it to a Handler, which
 * writes the progress TextViews. Each state change is reported to the page as listsAudio(n). A
 * 5-second countdown slides the panel off the left edge, leaving only the close icon showing, and
 * touch, drag and stretch restart or cancel it. Nearly all state is static, so destroy or the
 * close icon must clear it before a new panel can be built.
 */
package com.quavator.wenchangnews.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavator.wenchangnews.MyApp;
import com.quavator.wenchangnews.R;
import com.quavator.wenchangnews.activity.MyPandoraEntryActivity;
import com.quavator.wenchangnews.util.FloatUtils;
import com.quavator.wenchangnews.util.TimeUtils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatDragView {

    /**
     * Raw screen point of ACTION_DOWN, compared on ACTION_UP to tell a tap from a drag.
     */
    private int startDownX;
    private int startDownY;
    /**
     * Raw point of the previous touch event, so each ACTION_MOVE shifts the view only by the
     * distance since the last one.
     */
    private int relativeMoveX;
    private int relativeMoveY;
    /**
     * Value returned from onTouch. True consumes the event, so the panel's click listener does not
     * fire.
     */
    private boolean isIntercept = false;

    /**
     * Usable screen size, computed once by setScreenHW. It stays -1 until the first panel is
     * built.
     */
    private static int mScreenWidth = -1;
    private static int mScreenHeight = -1;

    private Activity context;

    private Boolean flag = false;

    /**
     * Views, player and timers are static, so every call works on the one panel and the one track.
     */
    private static TextView allProgress;
    private static ImageView closeIv;
    private static ImageView playIv;
    private static TextView playProgress;
    private static MediaPlayer mediaPlayer;
    private static View playView;
    private static FrameLayout mViewContainer;
    private static TextView titleVoiceTv;
    private static String voiceUrl = "";
    private static CountDownTimer countDownTimer;

    /**
     * True while the panel is slid off to the left. In that state touches on it are consumed and
     * the close icon expands it instead of closing it.
     */
    private static Boolean shrink = false;
    private static Handler handler = null;

    private static int playState = 0;//4.播放完毕  3.播放  2.暂停  1.准备播放  0.加载  -1.无
    private static String title = "";

    private static AudioManager mAudioManager;
    private static AudioManager.OnAudioFocusChangeListener audioFocusChangeListener;

    /**
     * Sets the start position to x 10 and 300 px above the bottom of the usable screen, creates
     * the player for voiceUrl, and starts the collapse countdown. The Handler is bound to the
     * Looper of the thread that runs this constructor.
     */
    private FloatDragView(Activity context) {
        setScreenHW(context);
        this.context = context;
        lastPosition = new int[]{10, mScreenHeight -300};

        initMediaPlayer();
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                   // Progress tick: msg.obj holds the position in whole seconds.
                   case 0:
                       playProgress.setText(TimeUtils.getTime((int)msg.obj));

                       break;
                   // End of track, sent once the position reaches the duration. It reports
                   // playState (set to 4 by the timer task), shows the final time and stops the
                   // progress timer from the handler's thread.
                   case 1:
                       upPlayState(playState);
                       playProgress.setText(TimeUtils.getTime((int)msg.obj));

                       playIv.setImageResource(R.drawable.voice_pause);

                       endTime();

                       break;
                }
            }
        };

        // A single 5000 ms interval, so onTick does no work and only onFinish matters: it
        // collapses the panel.
        countDownTimer = new CountDownTimer(5000, 5*1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                shrinkView(playView);
            }
        };
        countDownTimer.start();//倒计时开始
    }

    /**
     * Full teardown: releases the player, stops both timers, removes the panel and gives up audio
     * focus. It sets playState to 4 but does not report it to the web page.
     */
    public static void destroy(){
        mediaRelease();

        if (countDownTimer!=null){
            countDownTimer.cancel();
        }

        if (playView!=null){
            mViewContainer.removeView(playView);
        }

        playState=4;
        endTime();
        playView = null;
        shrink = false;
        abandonAudioFocus();
        if (mViewContainer!=null){
            mViewContainer = null;
        }

    }


    /**
     * Expects JSON with "url", "title" and integer "state". State 2 pauses, 3 resumes an existing
     * player, and 1 reloads the track. The panel is built only when none is shown, so later calls
     * only update the title and the playback.
     */
    public static void addFloatDragView(Activity context,String jsonObj,View.OnClickListener clickListener) {
        if (mViewContainer == null) {
            mViewContainer = context.getWindow().getDecorView().findViewById(android.R.id.content);
        }

        try {
            // The keys are read in order. If one is missing, JSONException stops the parsing:
            // values read before it keep their new contents and the rest keep their old ones, for
            // example a missing "state" still changes url and title.
            JSONObject jsonObject = new JSONObject(jsonObj);
            voiceUrl = jsonObject.getString("url");
            title = jsonObject.getString("title");
            playState = jsonObject.getInt("state");
            if (playState==2){
                mediaPause();
            }else if (playState==3){
                if (mediaPlayer!=null){
                    mediaPlay();
                }
            }else if (playState==1){
                // State 1 rebuilds the player for the new url only if a player already exists.
                // Otherwise the constructor below creates one from voiceUrl. The old track's
                // progress timer stops with its player.
                if (mediaPlayer!=null){
                    mediaRelease();
                    endTime();
                    initMediaPlayer();
                }
            }
            //播放状态 4.播放完毕  3.播放  2.暂停  1.准备播放  0.加载  -1.无

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (titleVoiceTv!=null){
            titleVoiceTv.setText(title);
        }

        // First show: focus is requested before the constructor, whose new player begins preparing
        // at once.
        if (playView == null) {
            initAudioManager();
            getAudioFocus();


            FloatDragView floatDragView = new FloatDragView(context);
            View pView = floatDragView.getFloatDragView(clickListener);

            titleVoiceTv = pView.findViewById(R.id.title_voice_tv);
            titleVoiceTv.setText(title);
            playIv = pView.findViewById(R.id.play_voice_iv);
            playProgress = pView.findViewById(R.id.play_progress);
            allProgress = pView.findViewById(R.id.all_progress);

            playIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Toggles on the player's real playing state rather than on playState, then
                    // reports the result.
                    if (mediaPlayer!=null){
                        if (mediaPlayer.isPlaying()){//在播放发送暂停
                            mediaPause();
                            playState = 2;
                        }else {
                            mediaPlay();
                            playState = 3;
                        }
                        upPlayState(playState);
                    }

                }
            });
            closeIv = pView.findViewById(R.id.close_voice_iv);
            closeIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When collapsed, the icon expands the panel. Otherwise it closes everything
                    // like destroy and also reports state 4 to the page.
                    if (shrink) {
                        stretchView(pView);
                    } else {
                        mediaRelease();
                        if (countDownTimer!=null){
                            countDownTimer.cancel();
                        }
                        mViewContainer.removeView(pView);
                        mViewContainer = null;
                        playState = 4;
                        playView = null;
                        upPlayState(playState);
                        endTime();
                        abandonAudioFocus();
                    }

                }
            });

            // The inflated view has no parent until this call, so the margins set in
            // setFloatDragViewParams decide where it appears.
            mViewContainer.addView(pView);

        }

    }

    /**
     * Sends the state code to the page as a JavaScript call. It does nothing while the entry
     * activity or its web view is null.
     */
    public static void upPlayState(int playState){
        if (MyPandoraEntryActivity.context!=null&&MyPandoraEntryActivity.context.getWebView()!=null){
            MyPandoraEntryActivity.context.getWebView().evaluateJavascript("listsAudio("+playState+")",null);

        }

    }

    /**
     * Creates the focus listener only once, because abandonAudioFocus must pass the same listener
     * object that was used in the request.
     */
    public static void initAudioManager(){
        if (mAudioManager==null){
            mAudioManager = (AudioManager) MyApp.getApplication().getSystemService(Context.AUDIO_SERVICE);

        }

        if (audioFocusChangeListener == null){
            audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    switch (focusChange){
                        // Both transient and permanent loss pause the track. A later
                        // AUDIOFOCUS_GAIN resumes it and reports 3. Other focus changes are
                        // ignored.
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:// A short-term loss of audio focus
                        case AudioManager.AUDIOFOCUS_LOSS:
                            mediaPause();
                            playState = 2;
                            upPlayState(playState);


                            break;
                        case AudioManager.AUDIOFOCUS_GAIN:
                            mediaPlay();
                            playState = 3;
                            upPlayState(playState);



                            break;
                    }
                }
            };
        }

    }

    /**
     * Requests focus only after initAudioManager has run. Before that it does nothing.
     */
    public static void getAudioFocus(){
        if (mAudioManager!=null){
            if (audioFocusChangeListener!=null){
                mAudioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

            }
        }

    }

    public static void abandonAudioFocus(){
        if (mAudioManager!=null){
            if (audioFocusChangeListener!=null){
                mAudioManager.abandonAudioFocus(audioFocusChangeListener);

            }

        }

    }

    /**
     * Shows the voice_pause icon and stops the progress timer, so the displayed position freezes.
     */
    private static void mediaPause(){
        if (mediaPlayer!=null){
            mediaPlayer.pause();
        }
        if (playIv!=null){
            playIv.setImageResource(R.drawable.voice_pause);
        }

        endTime();

    }

    /**
     * Also re-requests audio focus on each play and restarts the progress timer from the current
     * position.
     */
    private static void mediaPlay(){
        if (mediaPlayer!=null){
            mediaPlayer.start();

        }

        getAudioFocus();

        if (playIv!=null){
            playIv.setImageResource(R.drawable.voice_play);
        }

        startime();

    }

    /**
     * Stops and releases the player, then nulls it, so the pause, play and timer paths turn into
     * no-ops until initMediaPlayer runs again.
     */
    private static void mediaRelease(){
        if (mediaPlayer!=null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }


    }

    /**
     * Always replaces mediaPlayer with a new instance for the current voiceUrl. Preparation is
     * asynchronous, and playback starts by itself in onPrepared.
     */
    public static void initMediaPlayer(){
        mediaPlayer = new MediaPlayer();
        //加载指定的音频文件
        try {
            mediaPlayer.setDataSource(voiceUrl);
            //准备播放
            mediaPlayer.setLooping(false);
            mediaPlayer.prepareAsync();

                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        // The duration arrives in milliseconds and is shown in whole seconds after
                        // a slash. For example, 185000 ms is passed to getTime as 185.
                        allProgress.setText("/"+TimeUtils.getTime(mp.getDuration()/1000));

                        // The timer starts only after preparation, because getDuration has no
                        // valid length before then.
                        startime();

                        playIv.setImageResource(R.drawable.voice_play);

                    }
                });

                mediaPlayer.setScreenOnWhilePlaying(true);
                mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {

                    }
                });

        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /**
     * Progress timer and its task. endTime cancels both and nulls them, so at most one runs.
     */
    private static Timer timer = null;
    private static TimerTask timerTask = null;

    /**
     * The first run is immediate, then one runs every 1000 ms on the Timer thread. allTime is read
     * once here. A position of 65400 ms is sent as 65. Any previous timer is cancelled first.
     */
    private static void startime(){

        endTime();

        if (mediaPlayer!=null){
            // Duration is read once. When the position reaches it, the task reports the end
            // through the Handler instead of another tick.
            final int allTime = mediaPlayer.getDuration();
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        if (mediaPlayer!=null){
                            if (mediaPlayer.getCurrentPosition()<allTime){
                                Message message = handler.obtainMessage(0,mediaPlayer.getCurrentPosition() / 1000);
                                handler.sendMessage(message);
                            }else {
                                playState = 4;
                                Message message = handler.obtainMessage(1,mediaPlayer.getDuration()/1000);
                                handler.sendMessage(message);
                            }

                        }
                    } catch (Exception e) {
                        // Errors from the player, for example after it is released, are printed,
                        // and the timer keeps its schedule.
                        e.printStackTrace();
                    }

                }
            };

            //每1000毫秒更新一次播放进度
            timer.schedule(timerTask, 0, 1000);
        }

    }

    /**
     * Calling it when no timer runs does nothing, which is why startime and several teardown paths
     * can call it unconditionally.
     */
    private static void endTime(){
        if (timerTask!=null){
            timerTask.cancel();
            timerTask = null;
        }

        if (timer!=null){
            timer.cancel();
            timer = null;
        }

    }



    private static int[] lastPosition;

    /**
     * Reuses the shown panel if there is one. Otherwise it inflates a new one without a parent and
     * sets it up.
     */
    private View getFloatDragView(View.OnClickListener clickListener) {
        if (playView != null) {
            return playView;
        }

        playView = LayoutInflater.from(context).inflate(R.layout.play_voice, null);
        playView.setClickable(true);
        playView.setFocusable(true);
        setFloatDragViewParams(playView);
        // The touch listener sees each event before the click listener, so it decides whether a
        // release counts as a click.
        setFloatDragViewTouch(playView);
        playView.setOnClickListener(clickListener);
        return playView;
    }


    /**
     * Margins place the panel inside the FrameLayout. A stored position of exactly (0,0) leaves
     * the inflated layout's own params in place.
     */
    private void setFloatDragViewParams(View floatDragView) {
        int x = lastPosition[0];
        int y = lastPosition[1];
        if (x != 0 || y != 0) {
            FrameLayout.LayoutParams lpFeedback = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lpFeedback.setMargins(x, y, 0, 0);
            floatDragView.setLayoutParams(lpFeedback);
        }
    }



    private void setFloatDragViewTouch(final View floatDragView) {
        floatDragView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                // Any touch stops the collapse countdown. The snap animation restarts it after a
                // drag or tap.
                if (countDownTimer!=null){
                    countDownTimer.cancel();
                }

                if (shrink) {
                    isIntercept = true;
                } else {
                    switch (event.getAction()) {
                        // Returns false, so the view's own touch handling also gets the gesture
                        // and can turn it into a click.
                        case MotionEvent.ACTION_DOWN:
                            isIntercept = false;
                            relativeMoveX = startDownX = (int) event.getRawX();
                            relativeMoveY = startDownY = (int) event.getRawY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // dx and dy are measured from the previous move event. Each edge is
                            // clamped to mScreenWidth and mScreenHeight, keeping the size.
                            int dx = (int) event.getRawX() - relativeMoveX;
                            int dy = (int) event.getRawY() - relativeMoveY;
                            int l = v.getLeft() + dx;
                            int t = v.getTop() + dy;
                            int r = v.getRight() + dx;
                            int b = v.getBottom() + dy;
                            //下面判断移动是否超出屏幕
                            if (l < 0) {
                                l = 0;
                                r = l + v.getWidth();
                            }
                            if (r > mScreenWidth) {
                                r = mScreenWidth;
                                l = r - v.getWidth();
                            }
                            if (t < 0) {
                                t = 0;
                                b = t + v.getHeight();
                            }
                            if (b > mScreenHeight) {
                                b = mScreenHeight;
                                t = b - v.getHeight();
                            }
                            // layout moves the view only until the next layout pass, so ACTION_UP
                            // copies the position into margins.
                            v.layout(l, t, r, b);
                            relativeMoveX = (int) event.getRawX();
                            relativeMoveY = (int) event.getRawY();
                            break;
                        case MotionEvent.ACTION_UP:
                            // A release within 5 px on both axes of the down point counts as a
                            // tap. Down at (100,400) and up at (103,404) lets the click through,
                            // while up at (100,420) is consumed as a drag.
                            final int lastMoveDx = Math.abs((int) event.getRawX() - startDownX);
                            final int lastMoveDy = Math.abs((int) event.getRawY() - startDownY);
                            if (5 >= lastMoveDx && 5 >= lastMoveDy) {
                                isIntercept = false;
                            } else {
                                isIntercept = true;
                            }
                            FrameLayout.LayoutParams lpFeedback = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                            lpFeedback.setMargins(v.getLeft(), v.getTop(), 0, 0);
                            v.setLayoutParams(lpFeedback);
                            // After storing the dropped position, the panel always slides back to
                            // x 10, keeping its height.
                            setImageViewNearEdge(v);
                            break;
                    }
                }

                return isIntercept;
            }
        });
    }

    /**
     * Slides left by the panel width minus the close icon width minus 25. Example: width 600 and
     * icon 60 move it 515 px, so a left edge of 10 ends at -505 and 95 px stay visible.
     */
    private static void shrinkView(final View v) {
        // 缩小
        if (playView != null && closeIv != null) {
            TranslateAnimation animation = new TranslateAnimation(0, -(playView.getWidth() -closeIv.getWidth() - 25), 0, 0);
            animation.setDuration(300);
            animation.setRepeatCount(0);
            animation.setFillAfter(true);
            animation.setRepeatMode(0);
            animation.setAnimationListener(new TranslateAnimation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The animation's fill only changes drawing, so the final spot is fixed in
                    // margins. The 35 here equals 25 plus the starting x of 10.
                    v.clearAnimation();
                    FrameLayout.LayoutParams lpFeedback = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    lpFeedback.setMargins(-(playView.getWidth() -closeIv.getWidth() - 35), v.getTop(), 0, 0);
                    v.setLayoutParams(lpFeedback);
                    v.postInvalidateOnAnimation();
                    lastPosition[0] = -(playView.getWidth() - 35 - closeIv.getWidth());
                    lastPosition[1] = v.getTop();
                    shrink = true;
                    closeIv.setImageResource(R.drawable.voice_open);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            v.startAnimation(animation);
        }

    }
    /**
     * The reverse of shrinkView: it moves right by the same amount, for example from -505 to 10,
     * then marks the panel expanded and restarts the countdown.
     */
    private static void stretchView(final View v) {
        if (playView != null && closeIv != null) {
            // 扩展
            TranslateAnimation animation = new TranslateAnimation(0, playView.getWidth() -closeIv.getWidth() - 25, 0, 0);
            animation.setDuration(300);
            animation.setRepeatCount(0);
            animation.setFillAfter(true);
            animation.setRepeatMode(0);
            animation.setAnimationListener(new TranslateAnimation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    v.clearAnimation();
                    FrameLayout.LayoutParams lpFeedback = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    lpFeedback.setMargins(10, v.getTop(), 0, 0);
                    v.setLayoutParams(lpFeedback);
                    v.postInvalidateOnAnimation();
                    lastPosition[0] = 10;
                    lastPosition[1] = v.getTop();
                    shrink = false;
                    closeIv.setImageResource(R.drawable.voice_close);
                    if (countDownTimer!=null){
                        countDownTimer.start();
                    }

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            v.startAnimation(animation);
        }

    }

    /**
     * Animates from wherever the panel was dropped to x 10. For example, a left edge of 480 moves
     * by -470. It then fixes the position in margins and restarts the collapse countdown.
     */
    private void setImageViewNearEdge(final View v) {
        TranslateAnimation animation = new TranslateAnimation(0, -v.getLeft() + 10, 0, 0);
        animation.setDuration(300);
        animation.setRepeatCount(0);
        animation.setFillAfter(true);
        animation.setRepeatMode(0);
        animation.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.clearAnimation();
                FrameLayout.LayoutParams lpFeedback = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                lpFeedback.setMargins(10, v.getTop(), 0, 0);
                v.setLayoutParams(lpFeedback);
                v.postInvalidateOnAnimation();
                lastPosition[0] = 10;
                lastPosition[1] = v.getTop();

                if (countDownTimer!=null){
                    countDownTimer.start();
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        v.startAnimation(animation);
    }

    /**
     * Height excludes the status bar, so the bottom clamp in the drag handler and the starting y
     * are measured within the area below it.
     */
    private void setScreenHW(Activity context) {
        if (mScreenHeight < 0) {
            Point point = FloatUtils.getScreenSize(context);
            mScreenWidth = point.x;
            mScreenHeight = point.y - FloatUtils.getStatusBarHeight(context);
        }
    }
}
