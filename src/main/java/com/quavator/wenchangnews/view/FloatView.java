/*
 * Shows one floating audio panel over the current activity's content view and plays a remote clip
 * with MediaPlayer. A caller passes JSON to mediaRePlay, which prepares the player asynchronously;
 * once it is prepared it starts, and a one-second Timer posts progress to a Handler that updates
 * the text and, at the end, reports state 4. Each play, pause or end is sent to page JavaScript as
 * listsAudio(state), and audio focus changes pause or resume playback. The panel can be dragged
 * and slides back to x = 10 when released. A five-second countdown slides it mostly off the left
 * edge, and destroy tears everything down and clears the singleton.
 */
package com.quavator.wenchangnews.view;

import android.app.Activity;
import android.app.Service;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.SDK;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 全局单例播放语音面板
 */
public class FloatView {

    /**
     * Static and shared with the singleton; it is the activity whose content view hosts the panel,
     * and destroy clears it.
     */
    private static Activity context;

    /**
     * Built by the first getInstance call and cleared only by destroy, so until then later callers
     * get the panel bound to the first activity.
     */
    private static FloatView instance = null;

    private View playView;  //播放面板

    /**
     * The activity's android.R.id.content frame; the panel is added as its child and positioned
     * with FrameLayout margins.
     */
    private FrameLayout mViewContainer;


    private TextView titleVoiceTv; //标题

    private ImageView playIv;  //暂停播放按钮

    private TextView playProgress;  //播放进度

    private TextView allProgress; //总播放时间

    private MediaPlayer mediaPlayer; //播放器

    private ImageView closeIv;  //关闭按钮

    private int playState = 0;  //播放状态   0：默认状态  2：暂停状态 3：播放 4：播放结束


    /**
     * Progress timer; at most one runs, because startime cancels the previous one through endTime
     * before scheduling a new one.
     */
    private Timer timer = null;

    private TimerTask timerTask = null;

    /**
     * Cached once by setScreenHW, where -1 means not yet measured; the height excludes the status
     * bar.
     */
    private static int mScreenWidth = -1;

    private static int mScreenHeight = -1;

    /**
     * Left and top margins of the panel; the constructor resets it to (10, screen height - 300),
     * and drags, snaps, shrinks and stretches update it.
     */
    private static int[] lastPosition = null;  //最后移动到的位置

    //移动起始位置
    private int startDownX;

    /**
     * Together with startDownX, the raw pointer position at ACTION_DOWN, used on ACTION_UP to tell
     * a tap from a drag.
     */
    private int startDownY;



    /**
     * Raw pointer position of the previous touch event; each ACTION_MOVE shifts the view by the
     * difference from it.
     */
    private int relativeMoveX;

    private int relativeMoveY;

    /**
     * Returned by the touch listener; true consumes the event so the panel's own click handling
     * does not run.
     */
    private boolean isIntercept = false;

    private Boolean shrink = false;  // 播放面板是否收缩


    private Handler handler = null;


    private CountDownTimer countDownTimer;  //倒计时器  长时间不触摸自动收缩

    /**
     * Substring that picks the web view receiving listsAudio; when it is null or empty,
     * upPlayState falls back to the entry activity's web view.
     */
    private String pagePath = null;  //要执行的js页面

    /**
     * The last JSON given to mediaRePlay, stored only after parsing and player setup succeed; the
     * play button reuses it to restart a finished clip.
     */
    private String data = null; //当重新播放的时候在用

    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener;
    private AudioManager mAudioManager;

    /**
     * Double-checked lazy creation; the activity argument is only used for the first instance
     * after each destroy.
     */
    public static FloatView getInstance(Activity activity) {

        if (instance == null) {
            synchronized (FloatView.class) {
                if (instance == null) {
                    instance = new FloatView(activity);
                }
            }
        }
        return instance;
    }

    private FloatView(Activity activity) {
        // Screen size must be known before lastPosition is set, because the starting top margin
        // comes from it: with a 1920 px screen and a 60 px status bar, mScreenHeight is 1860 and
        // the panel starts at (10, 1560).
        setScreenHW(activity);
        this.context = activity;
        lastPosition = new int[]{10, mScreenHeight - 300};
        init();
    }


    /**
     * Inflates the panel, wires its buttons and touch handling, and attaches it to the content
     * frame at lastPosition. It then creates the progress Handler and starts the auto-shrink
     * countdown, building each part only if it is missing.
     */
    private void init() {
        if (mViewContainer == null) {
            mViewContainer = (FrameLayout) this.context.getWindow().getDecorView().findViewById(android.R.id.content);
        }
        if (playView == null) {
            initAudioManager();
            getAudioFocus();
            playView = LayoutInflater.from(context).inflate(R.layout.play_voice, null);
            playView.setClickable(true);
            playView.setFocusable(true);
            // Margins are set before the view is added, so it first appears at lastPosition.
            setFloatViewParams(playView);
            setFloatViewTouch(playView);

            titleVoiceTv = playView.findViewById(R.id.title_voice_tv);
            playIv = playView.findViewById(R.id.play_voice_iv);
            playProgress = playView.findViewById(R.id.play_progress);
            allProgress = playView.findViewById(R.id.all_progress);
            playIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mediaPlayer == null) {
                        return;
                    }
                    // A playing clip is paused (state 2); otherwise it is replayed or resumed
                    // (state 3), and the new state is then sent to the page.
                    if (mediaPlayer.isPlaying()) {
                        mediaPause();
                        playState = 2;
                    } else {
                        // State 4 means playback reached the end. The player is rebuilt from the
                        // last JSON and starts from the beginning once it is prepared.
                        if (playState == 4 && data != null) {
                            mediaRePlay(data);
                            getAudioFocus();
                        } else {
                            mediaPlay();
                        }
                        // State 3 is reported at once, even while a replayed clip is still being
                        // prepared.
                        playState = 3;
                    }
                    upPlayState(playState);
                }
            });

            closeIv = playView.findViewById(R.id.close_voice_iv);
            closeIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While shrunk, the close button only expands the panel; otherwise it reports
                    // state 4 and tears the whole panel down.
                    if (shrink) {
                        stretchView(playView);
                    } else {
                        playState = 4;
                        upPlayState(playState);
                        destroy();
                    }
                }
            });
            mViewContainer.addView(playView);
        }

        if (handler == null) {
            // The no-argument Handler uses the looper of the thread running init, so getInstance
            // must be called on the UI thread for these view updates to run there. Message 0
            // carries the elapsed seconds; message 1 marks the end and carries the duration in
            // seconds.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 0:
                            try {
                                playProgress.setText(TimeUtils.getTime(((int) msg.obj)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // End of clip: report the state (4, set by the timer task), show the full
                        // duration, switch to the paused icon and stop the timer so this message
                        // is not posted again every second.
                        case 1:
                            upPlayState(playState);
                            try {
                                playProgress.setText(TimeUtils.getTime(((int) msg.obj)));
                                playIv.setImageResource(R.drawable.voice_pause);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            endTime();
                            break;
                    }
                }
            };
        }
        // Because the interval equals the total time, onFinish fires once, 5000 ms after start,
        // and slides the panel off the edge. Every touch on the panel cancels it, and the snap and
        // stretch animations restart it.
        if (countDownTimer == null) {
            //5秒倒计时，只用到了onTick和onFinish方法。
            countDownTimer = new CountDownTimer(5000, 5000) {//五秒之后不操作收缩起来
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    shrinkView(playView);
                }
            };
            countDownTimer.start();
        }
    }


    /*
     * 开启定时器，每秒更新播放进度
     */
    private void startime() {

        // Cancel any earlier timer first so two tasks never post progress at the same time.
        endTime();
        if (mediaPlayer != null) {
            // Duration is read once, in milliseconds; each run of the task compares the current
            // position with it.
            final int allTime = mediaPlayer.getDuration();

            timer = new Timer();

            // Runs on the Timer's background thread, so it only posts messages; the views are
            // changed in the handler.
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        if (mediaPlayer != null) {
                            // The clip counts as finished once the position reaches duration minus
                            // 1 ms. For a 65000 ms clip, 64999 sends message 1 with 65, while
                            // 30500 sends message 0 with 30 after integer division.
                            if (mediaPlayer.getCurrentPosition() < allTime - 1) {
                                //最佳位置  最后一秒的时候  不让进度条到结尾 整体完成后直接显示整时长 和图标变为播放
                                Message message = handler.obtainMessage(0, mediaPlayer.getCurrentPosition() / 1000);
                                handler.sendMessage(message);
                            } else {
                                playState = 4;
                                Message message = handler.obtainMessage(1, mediaPlayer.getDuration() / 1000);
                                handler.sendMessage(message);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // The first run is immediate, then it repeats every 1000 ms.
            timer.schedule(timerTask, 0, 1 * 1000);
        }


    }

    //停止
    private void endTime() {

        // Both the task and the Timer thread are cancelled and nulled, so repeated calls do
        // nothing.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }


    }


    /*
     * 播放
     */
    public void mediaPlay() {
        // With no player, the icon still changes and focus is still requested, but startime
        // schedules nothing.
        if (mediaPlayer != null) {
            mediaPlayer.start();

        }

        getAudioFocus();
        if (playIv != null) {
            playIv.setImageResource(R.drawable.voice_play);
        }
        startime();

    }

    /*
     * 重新播放
     */
    public void mediaRePlay(String data) {
        // The old player and timer are released first so only one clip plays at a time.
        mediaRelease();
        endTime();
        try {
            // The JSON must hold url, title and pagePath strings. getString throws on a missing
            // key and the catch only prints it, so data and the title stay unchanged while the old
            // player is already released.
            JSONObject json = new JSONObject(data);
            String voiceUrl = json.getString("url");
            String title = json.getString("title");
            pagePath = json.getString("pagePath");
            // Preparation is asynchronous; playback, the total time and the progress timer start
            // in the prepared callback.
            initMediaPlayer(voiceUrl);
            this.data = data;

            if (titleVoiceTv != null) {
                titleVoiceTv.setText(title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void mediaPause() {
        if (mediaPlayer != null) {
            // Pausing keeps the position, so a later mediaPlay resumes from it; the timer is
            // stopped so the progress text freezes.
            mediaPlayer.pause();

        }
        if (playIv != null) {
            playIv.setImageResource(R.drawable.voice_pause);
        }
        endTime();
    }


    /*
     * 停止播放
     */
    private void mediaRelease() {
        // Stop, then release; nulling the field makes later calls return early and tells the play
        // button there is nothing to play.
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
    }


    //页面release
    public void destroy() {


        // Teardown order: release the player, cancel the auto-shrink countdown, detach the view,
        // stop the progress timer, then give up audio focus and the activity. Clearing the
        // instance last lets getInstance build a fresh panel. Screen size stays cached because it
        // is static.
        mediaRelease();

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }


        if (playView != null) {
            mViewContainer.removeView(playView);
        }
        endTime();
        playView=null;
        abandonAudioFocus();
        // State goes back to 0 after the close handler has already sent 4 to the page.
        playState = 0;
        if (mViewContainer != null) {
            mViewContainer = null;
        }
        context = null;
        instance = null;

    }

    //更新播放状态
    public void upPlayState(int playState) {
        // With a pagePath, the first web view whose full URL contains it runs listsAudio(state)
        // and the search stops; if none matches, nothing is sent. Without a pagePath, the entry
        // activity's web view is used, and a missing activity or web view means nothing is sent.
        if (!TextUtils.isEmpty(pagePath)) {
            ArrayList<IWebview> webViews = SDK.obtainAllIWebview();
            for (IWebview v : webViews) {
                if (v.obtainFullUrl().contains(pagePath)) {
                    v.executeScript("javascript:listsAudio(" + playState + ")");
                    return;
                }
            }
        } else {
            if (MyPandoraEntryActivity.context != null && MyPandoraEntryActivity.context.getWebView() != null) {
                try {
                    MyPandoraEntryActivity.context.getWebView().evaluateJavascript("listsAudio(" + playState + ")", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }


    public void initAudioManager() {

        if (mAudioManager == null) {
            mAudioManager = (AudioManager) MyApp.getApplication().getSystemService(Service.AUDIO_SERVICE);
        }
        if (audioFocusChangeListener == null) {
            // A permanent or temporary focus loss pauses playback and reports state 2; regaining
            // focus resumes it and reports 3.
            audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_GAIN:
                            mediaPlay();
                            playState = 3;
                            upPlayState(playState);
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS:
                            mediaPause();
                            playState = 2;
                            upPlayState(playState);
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            mediaPause();
                            playState = 2;
                            upPlayState(playState);
                            break;
                        case AudioManager.AUDIOFOCUS_REQUEST_FAILED:
                            break;
                    }
                }
            };
        }

    }


    public void getAudioFocus() {
        if (mAudioManager != null && audioFocusChangeListener != null) {
            // Requests long-term focus on the music stream; the returned result is not read, so
            // the listener is the only feedback.
            mAudioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    public void abandonAudioFocus() {
        if (mAudioManager != null && audioFocusChangeListener != null) {
            mAudioManager.abandonAudioFocus(audioFocusChangeListener);
        }
    }


    /**
     * The new player is assigned before setDataSource. If setDataSource throws IOException, the
     * player is released and mediaPlayer is null.
     */
    public void initMediaPlayer(String voiceUrl) {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(voiceUrl);
            mediaPlayer.setLooping(false);//是否循环播放
            mediaPlayer.prepareAsync();

            // When preparation finishes, playback starts, the total time is shown, the progress
            // timer starts and the playing icon is set.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    // The duration in ms is divided by 1000, so the total uses whole seconds like
                    // the progress text.
                    allProgress.setText("/" + TimeUtils.getTime(mp.getDuration() / 1000));
                    startime();
                    playIv.setImageResource(R.drawable.voice_play);

                }
            });

            mediaPlayer.setScreenOnWhilePlaying(true);  // 屏幕常亮，MediaPlayer如果单独使用而不是搭配SurfaceView播放视频时要注意这一方法不起作用。

            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {

                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }


    /**
     * Returns the current panel, or inflates one at lastPosition without the button listeners and
     * touch handling that init adds.
     */
    private View getFloatView() {

        if (playView != null) {
            return playView;
        }
        playView = LayoutInflater.from(context).inflate(R.layout.play_voice, null);
        playView.setClickable(true);
        playView.setFocusable(true);
        setFloatViewParams(playView);
        return playView;
    }

    private void setFloatViewParams(View floatView) {
        int moveX = lastPosition[0];
        int moveY = lastPosition[1];
        // A position of (0, 0) keeps the layout's own params; any other point becomes the left and
        // top margins, e.g. (10, 1560).
        if (moveX != 0 || moveY != 0) {
            FrameLayout.LayoutParams lpFeedback = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lpFeedback.setMargins(moveX, moveY, 0, 0);
            floatView.setLayoutParams(lpFeedback);
        }
    }


    /**
     * Every touch event cancels the auto-shrink countdown. While the panel is shrunk, all events
     * are consumed and nothing moves; otherwise a drag moves the view with layout(), and on
     * release the position is committed to margins and the panel slides back to x = 10.
     */
    private void setFloatViewTouch(final View floatView) {
        floatView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();

                }
                if (shrink) {
                    isIntercept = true;
                } else {
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            // Returning false here lets the clickable panel's own handling claim
                            // ACTION_DOWN, which keeps MOVE and UP events arriving at this
                            // listener.
                            isIntercept = false;
                            startDownX = relativeMoveX = (int) event.getRawX();
                            startDownY = relativeMoveY = (int) event.getRawY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // The view moves by the delta since the previous event and is clamped
                            // to the screen, keeping its size. With width 1080 and a 600 px view
                            // at left 500, dx 100 gives right 1200, which is clamped to right 1080
                            // and left 480.
                            int dx = ((int) event.getRawX()) - relativeMoveX;
                            int dy = ((int) event.getRawY()) - relativeMoveY;
                            int left = v.getLeft() + dx;
                            int top = v.getTop() + dy;
                            int right = v.getRight() + dx;
                            int bottom = v.getBottom() + dy;
                            if (left < 0) {
                                left = 0;
                                right = left + v.getWidth();
                            }
                            if (right > mScreenWidth) {
                                right = mScreenWidth;
                                left = right - v.getWidth();
                            }
                            if (top < 0) {
                                top = 0;
                                bottom = top + v.getHeight();
                            }
                            if (bottom > mScreenHeight) {
                                bottom = mScreenHeight;
                                top = bottom - v.getHeight();
                            }
                            v.layout(left, top, right, bottom);
                            relativeMoveX = (int) event.getRawX();
                            relativeMoveY = (int) event.getRawY();
                            break;
                        case MotionEvent.ACTION_UP:
                            //判断移动的距离
                            int lastMoveDx = Math.abs(((int) event.getRawX()) - startDownX);
                            int lastMoveDy = Math.abs(((int) event.getRawY()) - startDownY);
                            // A move of at most 5 px on both axes counts as a tap and is not
                            // consumed, so a click can still fire; larger moves are consumed.
                            if (5 >= lastMoveDx && 5 >= lastMoveDy) {
                                isIntercept = false;
                            } else {
                                isIntercept = true;//拦截事件，弹起上面的代码不在执行   也不会产生CLICK 事件
                            }
                            // A position set only by layout() is undone by the next layout pass,
                            // so the dragged position is written into margins before snapping.
                            FrameLayout.LayoutParams lpFeedback = new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                            lpFeedback.setMargins(v.getLeft(), v.getTop(), 0, 0);
                            v.setLayoutParams(lpFeedback);
                            setImageViewNearEdge(v);
                            break;
                    }
                }
                return isIntercept;
            }
        });
    }


    /**
     * 收缩
     */
    private void shrinkView(View v) {
        int toXDelta = 0;
        if (playView == null || closeIv == null) {
            return;
        }
        try {
            // For a 600 px panel with an 80 px close icon, the animation moves 495 px left. The
            // settled margin is -485, because that step uses 35 instead of 25.
            toXDelta = -(playView.getWidth() - closeIv.getWidth() - 25);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TranslateAnimation animation = new TranslateAnimation(0, toXDelta, 0, 0);
        animation.setDuration(300);
        animation.setRepeatCount(0); // 设置动画重复次数
        animation.setFillAfter(true);
        animation.setRepeatMode(0);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                try {
                    // Clearing the animation and setting margins replaces the filled-after
                    // translation with a real position. lastPosition and shrink are updated so
                    // later touches and the close button see the shrunk state, and the countdown
                    // is not restarted.
                    v.clearAnimation();
                    FrameLayout.LayoutParams lpFeedback = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    int x = 0;

                    if (playView != null && closeIv != null) {
                        x = -(playView.getWidth() - closeIv.getWidth() - 35);
                    }
                    lpFeedback.setMargins(x, v.getTop(), 0, 0);
                    v.setLayoutParams(lpFeedback);
                    v.postInvalidateOnAnimation();
                    lastPosition[0] = x;
                    lastPosition[1] = v.getTop();
                    shrink = true;
                    closeIv.setImageResource(R.drawable.voice_open);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        v.startAnimation(animation);
    }

    /**
     * 伸展
     */
    private void stretchView(View v) {
        int toXDelta = 0;
        if (playView == null || closeIv == null) {
            return;
        }
        try {
            // Mirror of shrinkView: slides right by the same amount, then settles at margin 10,
            // clears shrink and restarts the countdown.
            toXDelta = playView.getWidth() - closeIv.getWidth() - 25;
        } catch (Exception e) {
            e.printStackTrace();
        }
        TranslateAnimation animation = new TranslateAnimation(0, toXDelta, 0, 0);
        animation.setDuration(300);
        animation.setRepeatCount(0); // 设置动画重复次数
        animation.setFillAfter(true);
        animation.setRepeatMode(0);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                try {
                    v.clearAnimation();
                    FrameLayout.LayoutParams lpFeedback = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    lpFeedback.setMargins(10, v.getTop(), 0, 0);
                    v.setLayoutParams(lpFeedback);
                    v.postInvalidateOnAnimation();
                    lastPosition[0] = 10;
                    lastPosition[1] = v.getTop();
                    shrink = false;
                    closeIv.setImageResource(R.drawable.voice_close);
                    if (countDownTimer != null) {
                        countDownTimer.start();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        v.startAnimation(animation);
    }


    private void setImageViewNearEdge(final View view) {
        // Animates from the current left edge to x = 10; at left 400 the delta is -390.
        TranslateAnimation animation = new TranslateAnimation(0, -view.getLeft() + 10, 0, 0);
        animation.setDuration(300);
        animation.setRepeatCount(0); // 设置动画重复次数
        animation.setFillAfter(true);
        animation.setRepeatMode(0);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                view.clearAnimation();
                FrameLayout.LayoutParams lpFeedback = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                lpFeedback.setMargins(10, view.getTop(), 0, 0);
                view.setLayoutParams(lpFeedback);
                view.postInvalidateOnAnimation();
                lastPosition[0] = 10;
                lastPosition[1] = view.getTop();
                // Restarting the countdown here makes the panel shrink 5 s after the last drag
                // unless it is touched again.
                if (countDownTimer != null) {
                    countDownTimer.start();
                }
            }
        });
        view.startAnimation(animation);

    }

    private void setScreenHW(Activity activity) {
        // Measured once per process, since the fields are static and start at -1.
        if (mScreenHeight < 0) {
            Point point = FloatUtils.getScreenSize(activity);
            mScreenWidth = point.x;
            // 可用高度：屏幕高度减去状态栏高度
            mScreenHeight = point.y - FloatUtils.getStatusBarHeight(activity);
        }
    }

}
