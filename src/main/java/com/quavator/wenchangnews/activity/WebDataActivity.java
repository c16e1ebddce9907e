/*
 * Shows content handed over in the launching Intent (a title, an HTML body and optionally a video
 * or an audio stream) and lets the user submit it as a draft. onCreate binds the views, initView
 * copies the Intent extras into fields, and initWebView renders the HTML with a JavaScript bridge
 * named android that can open EditActivity. initVideo and initAudio wire up playback, and the
 * shared Handler drives 500 ms polling runnables that move the seek bars and their mm:ss labels.
 * Tapping the save view posts the fields to MyUrl.addNewsToDraftBox with the stored session
 * cookie; on success it opens EditActivity and finishes.
 */
package com.quavator.wenchangnews.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.quavator.wenchangnews.R;
import com.quavator.wenchangnews.util.MyUrl;
import com.quavator.wenchangnews.util.NetworkUtil;
import com.quavator.wenchangnews.util.StatusBarFontUtil;
import com.quavator.wenchangnews.view.MySeekBar;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class WebDataActivity extends Activity {
    /**
     * Filled in by WebDataActivity_ViewBinding during ButterKnife.bind in onCreate, so it is
     * non-null only after that call; initView relies on that order.
     */
    TextView titleTv1;
    String htmlContent;
    String from;
    private TextView saveTv;
    String title;
    String content;
    String reference;
    String type;
    private LinearLayout finish;
    private TextView titleTv;
    private VideoView videoView;
    private ImageView imageView;
    private ImageView btnPlay;
    private MySeekBar seekBar;
    private ImageView zoom;
    private RelativeLayout videoLayout;
    private LinearLayout audioLayout;
    private ImageView yuyin;
    private MySeekBar seekBar2;
    private MediaPlayer mediaPlayer;
    /**
     * Optional draft fields: clickListener adds each to the upload only when TextUtils.isEmpty is
     * false, which also rejects null.
     */
    private String firstFrameUrl = null;
    private String fileId = null;
    String libraryId;
    String storyId;
    /**
     * Set true by the video OnPreparedListener; the play-button click reads it to decide whether
     * the loading label stays visible.
     */
    boolean isPrepare = false;
    private TextView load;
    /**
     * Created while the activity is constructed on the main thread, so the polling runnables and
     * the delayed button hide all run on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Video poller: while the VideoView plays, it copies the position in milliseconds into the
     * seek bar and its mm:ss label. It reposts itself every 500 ms whether or not playback is
     * running, so once posted it keeps running until removed from handler.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //判读是否正在播放
            if(videoView.isPlaying()){
                int current = videoView.getCurrentPosition();
                seekBar.setProgress(current);
                seekBar.setValue(time(videoView.getCurrentPosition()));
            }
            //隔500MS再次执行Runable对象
            handler.postDelayed(runnable, 500);
        }
    };

    /**
     * Audio counterpart of runnable. Here the repost sits inside the null check, so the chain ends
     * once mediaPlayer is set to null in onPause or after a successful upload.
     */
    private Runnable runnable2= new Runnable() {
        @Override
        public void run() {
            if(mediaPlayer!=null){
            //判读是否正在播放
            if(mediaPlayer.isPlaying()){
                int current = mediaPlayer.getCurrentPosition();
                seekBar2.setProgress(current);
                seekBar2.setValue(time(mediaPlayer.getCurrentPosition()));
            }
            //隔500MS再次执行Runable对象
            handler.postDelayed(runnable2, 500);}
        }
    };



    ////seekBar改变状态的监听器
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
        }
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Progress is in milliseconds because play() sets the bar's max to the video duration.
            // The seek is applied only while playing; dragging a paused video moves the bar but
            // not the playback position, and the label stays as it was.
            int progress = seekBar.getProgress();
            if(videoView.isPlaying()){
                videoView.seekTo(progress);
                WebDataActivity.this.seekBar.setValue(time(progress));
            }
        }
    };

    View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Read on every click, but only the save_tv case uses it.
            String url = MyUrl.addNewsToDraftBox;

            switch (v.getId()){

                // Toggles playback. Starting hides the cover frame and the button itself, which
                // the touch listener in initVideo brings back; pausing only swaps the icon. The
                // loading label is then shown unless the video has been prepared.
                case R.id.buttonPlay:
                    if(!videoView.isPlaying()){
                        imageView.setVisibility(View.GONE);
                        play();
                        btnPlay.setImageResource(R.drawable.video_pause);
                        btnPlay.setVisibility(View.GONE);
                    }else {
                        btnPlay.setImageResource(R.drawable.play_video1);
                        stop();
                    }
                    if(isPrepare){
                            load.setVisibility(View.GONE);
                         }else {
                            load.setVisibility(View.VISIBLE);

                    }

                    break;
                case R.id.zoom:
                    // Opens VideoPlayActivity with the same videoUrl extra this activity was
                    // started with.
                    Intent intent = new Intent(WebDataActivity.this, VideoPlayActivity.class);
                    intent.putExtra("videoUrl", getIntent().getStringExtra("videoUrl"));
                    startActivity(intent);
                    break;
                case R.id.save_tv:
                    // Form fields for the draft upload. wordCount is the character count of
                    // content, so content must be non-null; for example "hello" gives "5". level
                    // is always "1".
                    Map<String,String> map=new HashMap<>();
                    map.put("title",title);
                    map.put("content",content);
                    map.put("htmlContent",htmlContent);
                    map.put("reference",reference);
                    map.put("wordCount",String.valueOf(content.length()));
                    map.put("level","1");
                    if(!TextUtils.isEmpty(fileId)){
                        map.put("fileId",fileId);
                    }

                    if(!TextUtils.isEmpty(firstFrameUrl)){
                        map.put("firstFrameUrl",firstFrameUrl);
                    }
                    // Session id stored under the key moni in the userInfo preferences; it is sent
                    // as the JSESSIONID cookie so the request carries that session.
                    String JSESSIONID = getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("moni","");

                    Map<String, String> header = new HashMap<>();
                    header.put("Cookie", "JSESSIONID=" + JSESSIONID);

                    NetworkUtil.getInstance().post(url, header ,map, new NetworkUtil.RequestResponse() {
                        @Override
                        public void success(String data) {
                            Toast.makeText(WebDataActivity.this,"上传稿件成功",Toast.LENGTH_LONG).show();
                            Intent intent=new Intent(WebDataActivity.this,EditActivity.class);
                           startActivity(intent);
                            // The audio player is released only if it is still playing; a paused
                            // player is not released here.
                            if (mediaPlayer != null) {
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                             }
                            finish();
                        }
                        @Override
                        public void error(String error) {

                           // Failure only shows a toast without the server's error text; the
                           // activity stays open, so the user can try again.
                           Toast.makeText(WebDataActivity.this,"上传稿件失败："+"",Toast.LENGTH_LONG).show();
                       }
                    });
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_diarys);
        // Must follow setContentView, because the binding looks up title_tv1 in the inflated
        // layout.
        ButterKnife.bind(this);
        // getActionBar() returns null when the theme has no action bar, and hide() would then
        // throw a NullPointerException.
        ActionBar actionBar=getActionBar();
        actionBar.hide();
        StatusBarFontUtil.setStatusBarMode(WebDataActivity.this, true, R.color.background);
        // initView must run first: it reads the diarys extra into htmlContent, which initWebView
        // renders. A missing extra is concatenated as the text "null".
        initView();
        initWebView(htmlContent);
    }
    private void initView(){
        //初始化操作
        finish=(LinearLayout)findViewById(R.id.img_finish);
        titleTv=(TextView)findViewById(R.id.tv_title);
        saveTv=(TextView)findViewById(R.id.save_tv);
        // Extras supplied by the launching activity; diarys carries the HTML body.
        title = getIntent().getStringExtra("title");
        content=getIntent().getStringExtra("content");
        htmlContent = getIntent().getStringExtra("diarys");
        reference = getIntent().getStringExtra("reference");
        libraryId=getIntent().getStringExtra("libraryId");
        storyId=getIntent().getStringExtra("storyId");
        from = getIntent().getStringExtra("from");
        titleTv.setText(title);
        titleTv1.setText(title);
        saveTv.setOnClickListener(clickListener);

        // The back area behaves like the system back button.
        finish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
    }

    @Override
    protected void onResume() {
        super.onResume();
        }

    /**
     * Must run before play(), stop() or the seek listener are used, because it assigns videoView
     * and seekBar. It needs the videoUrl extra and shows the firstFrameFullUrl image over the
     * video until playback starts.
     */
    private void initVideo() {
        videoLayout = (RelativeLayout) findViewById(R.id.layout_video);
        videoView = (VideoView) findViewById(R.id.videoView);
        seekBar = (MySeekBar) findViewById(R.id.seekBar);
        imageView = (ImageView) findViewById(R.id.image_video);
        btnPlay = (ImageView) findViewById(R.id.buttonPlay);
        zoom = (ImageView) findViewById(R.id.zoom);
        load = (TextView) findViewById(R.id.loading);
        videoLayout.setVisibility(View.VISIBLE);
        Uri uri = Uri.parse(getIntent().getStringExtra("videoUrl"));
        videoView.setVideoURI(uri);
        videoView.requestFocus();
        Glide.with(this).load(getIntent().getStringExtra("firstFrameFullUrl")).into(imageView);
        seekBar.setValue("0.00");
        seekBar.setProgress(0);
        imageView.setVisibility(View.VISIBLE);
        btnPlay.setImageResource(R.drawable.play_video1);
        btnPlay.setVisibility(View.VISIBLE);
        // Playback cannot start before preparation: the button is disabled at the end of this
        // method and enabled again here, once the duration is known and can label the bar.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                isPrepare = true;
                seekBar.setTotal(time(videoView.getDuration()));
                btnPlay.setEnabled(true);
                load.setVisibility(View.GONE);
            }
        });
        // Any touch reveals the play/pause button; if the video is playing, the button is hidden
        // again 3 s later. Returning false lets the VideoView still handle the touch.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                btnPlay.setVisibility(View.VISIBLE);
                if(videoView.isPlaying()){
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            btnPlay.setVisibility(View.GONE);
                        }
                    },3000);
                }
                return false;
            }
        });
        // Resets the button, cover and bar to the pre-play state; the video position itself is not
        // reset here.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                btnPlay.setVisibility(View.VISIBLE);
                btnPlay.setImageResource(R.drawable.play_video1);
                imageView.setVisibility(View.VISIBLE);
                seekBar.setValue("0.00");
                seekBar.setProgress(0);
                Toast.makeText(WebDataActivity.this, "播放完成", Toast.LENGTH_SHORT).show();
            }
        });
        // Tries to restart playback and reports the error. Returning false makes MediaPlayer also
        // call the OnCompletionListener, which resets the button, cover and bar.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                play();
                Toast.makeText(WebDataActivity.this, "播放出错", Toast.LENGTH_SHORT).show();
                return false;
            }
        });
        seekBar = (MySeekBar) findViewById(R.id.seekBar);
        //对seekBar状态的监听
        seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        btnPlay.setEnabled(false);
        btnPlay.setOnClickListener(clickListener);
    }

    /**
     * Streams the audioUrl extra through a new MediaPlayer held in mediaPlayer. Preparation is
     * asynchronous, so the bar's range, total label and seek listener are set only in onPrepared,
     * and dragging seekBar2 before then does nothing. If setDataSource throws an IOException, the
     * error is printed and the player stays unprepared.
     */
    private void initAudio() {
        audioLayout = (LinearLayout) findViewById(R.id.audio_layout);
        yuyin = (ImageView) findViewById(R.id.yuyin);
        seekBar2 = (MySeekBar) findViewById(R.id.seekBar2);
        seekBar2.setTextColor(R.color.colorBlack);
        audioLayout.setVisibility(View.VISIBLE);
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(getIntent().getStringExtra("audioUrl"));
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Max is the duration in ms, so progress values can be passed straight to
                    // seekTo.
                    seekBar2.setMax(mediaPlayer.getDuration());
                    seekBar2.setTotal(time(mediaPlayer.getDuration()));
                    seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            mediaPlayer.seekTo(seekBar.getProgress());
                            seekBar2.setValue(time(seekBar.getProgress()));

                        }
                    });
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
        yuyin.setOnClickListener(clickListener);
    }

    protected void play() {
        // Posts the video poller at once; runnable then reposts itself every 500 ms.
        handler.postDelayed(runnable, 0);
        videoView.start();
        // Gives the bar the same millisecond scale that runnable and the seek listener use.
        seekBar.setMax(videoView.getDuration());
    }

    protected void stop() {
        /* 停止 */
        videoView.pause();
    }

    /**
     * Formats a millisecond count as minutes and seconds through a Calendar in the default time
     * zone. Hours are not shown, so 95,000 ms gives 01:35 and 3,700,000 ms gives 01:40.
     */
    protected String time(long millionSeconds) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");//初始化Formatter的转换格式。
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millionSeconds);
        return simpleDateFormat.format(c.getTime());
    }

    @Override
    protected void onPause() {
        super.onPause();
            // Only a playing player is stopped and released; a paused one is kept. Setting the
            // field to null also ends runnable2's polling.
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }

    }

    /**
     * Shows the HTML in the showdiarys WebView with JavaScript enabled and an AndroidJavaScript
     * object exposed as android, so page script can call android.returnAndroid(text).
     */
    public void initWebView(String htmlContent) {
        WebView mWebView = (WebView) findViewById(R.id.showdiarys);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setLoadWithOverviewMode(true);

        mWebView.setVerticalScrollBarEnabled(false);//设置垂直滚动条是否有效
        mWebView.setHorizontalScrollBarEnabled(false);//设置水平滚动条是否有效
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);//设置字体大小
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//通过 JavaScript 脚本打开新窗口
        mWebView.getSettings().setJavaScriptEnabled(true);//设置WebView属性，运行执行js脚本
        mWebView.setWebViewClient(new WebViewClient());//设置WebView属性
        mWebView.addJavascriptInterface(new AndroidJavaScript(getApplication()), "android");//设置js可调用
        //支持内容缩放到屏幕大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //加载多数HTML时会出现图片过大的问题
        String head="</Div><head><style>img{ width:100% !important;}</style></head>";
        // The style prefix forces every img to full width. The page is then loaded as UTF-8
        // text/html with a null base URL.
        String mHtml=head+htmlContent;
        mWebView.loadDataWithBaseURL(null, mHtml, "text/html", "utf-8", null);

    }

    /**
     * JS调用android的方法
     */

    private class AndroidJavaScript {
        /**
         * Holds the application context that initWebView passes in.
         */
        Context mContxt;//上下文

        public AndroidJavaScript(Context mContxt) {
            this.mContxt = mContxt;
        }

        @JavascriptInterface
        //js里面的调用的android方法，需要添加该注解
        public void returnAndroid(String str) {
            // Runs on the WebView's JavaScript thread, not the UI thread. A non-empty string is
            // shown as a toast and passed to EditActivity as the name extra; an empty string is
            // ignored, and a null one would throw.
            if(!str.isEmpty()&&!str.equals("")){
                Toast.makeText(getApplication(), str, Toast.LENGTH_SHORT).show();
                    Intent intent=new Intent(WebDataActivity.this,EditActivity.class);
                    intent.putExtra("name",str);
                    startActivity(intent);

            }

        }

    }

}
