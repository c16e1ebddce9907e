/*
 * Shows one day's radio programme list and controls live playback of a single stream. onCreate
 * binds the views and runs initView, which builds the permission dialog, the list adapter and the
 * floating-window builder. It then calls initData, whose response refills the list, stores
 * streamingLink and may call play, which hands the link to MusicService. Playback state lives in
 * the static MyPandoraEntryActivity.isPlay and isShowTips, so it survives this activity being
 * closed and reopened, and both the play button and the overlay follow it. The floating window is
 * registered under the tag "mFirstWindow" and is looked up by that tag each time it is needed.
 */
package com.quavator.wenchangnews.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.yhao.floatwindow.FloatWindow;
import com.yhao.floatwindow.enums.EMoveType;
import com.yhao.floatwindow.enums.EScreen;
import com.yhao.floatwindow.interfaces.BaseFloatWindow;
import com.quavator.wenchangnews.R;
import com.quavator.wenchangnews.adapter.RadioRvAdapter;
import com.quavator.wenchangnews.bean.RadioBean;
import com.quavator.wenchangnews.service.MusicService;
import com.quavator.wenchangnews.util.NetworkUtil;
import com.quavator.wenchangnews.util.StatusBarFontUtil;
import com.quavator.wenchangnews.view.CommonDialog;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RadioBroadcastActivity extends Activity implements View.OnClickListener{
    /**
     * The view fields are package-private so the binding class can assign them, and each stays
     * null until ButterKnife.bind runs in onCreate.
     */
    TextView radioTodayTv;
    TextView radioTodayLine;
    RelativeLayout radioTodayLayout;
    TextView tomorrowTv;
    TextView tomorrowLine;
    RelativeLayout tomorrowLayout;
    RecyclerView radioRv;
    ImageView radioPlay;
    ImageView radioFinishIv;

    private RadioRvAdapter adapter;
    /**
     * This same list instance is handed to RadioRvAdapter, and initData clears and refills it in
     * place rather than replacing it.
     */
    private List<RadioBean.DataBean.LiveProgramsBean> data = new ArrayList<>();
    private ImageView mImageView = null;
    /**
     * Configured once in initView. play and the dialog's positive button build from it only when
     * no window is yet registered under the tag, so a single overlay is created.
     */
    private FloatWindow.Builder mBuilderA = null;
    private BaseFloatWindow mFirstWindow = null;
    private CommonDialog dialog;

    private Gson gson = null;
    /**
     * Stays null until a response with programmes arrives. A null or empty value means nothing can
     * play yet, and the play button treats that as a cue to reload.
     */
    private String streamingLink = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_broadcast);
        // Binding must run before initView, which reads radioPlay, radioRv and the tab layouts.
        ButterKnife.bind(this);

        // 隐藏标题栏
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // 修改状态栏字体颜色为黑色
        StatusBarFontUtil.setStatusBarMode(this, true, R.color.colorWhite);

        initView();

        // 请求网络获取数据
        initData(0);
    }

    /**
     * index selects the day to keep: 0 for today, 1 for tomorrow. The request is asynchronous, and
     * its success callback filters and refills the list and may start playback.
     */
    private void initData(int index) {
        if (gson == null) {
            gson = new Gson();
        }
        NetworkUtil.getInstance().get("http://api.news.example:9001/liveInfo/appInfoId/50", new NetworkUtil.RequestResponse() {
            @Override
            public void success(String data) {
                // The first load and the play button's retry start playback; a tab's reload keeps
                // it stopped when the user stopped it.
                boolean start = streamingLink == null || streamingLink.isEmpty() || MyPandoraEntryActivity.isPlay;
                // start is read before parsing, so it reflects whether a link existed before this
                // response could set one.
                try {
                    if (RadioBroadcastActivity.this.data != null) {
                        // A malformed body, or an empty data array where get(0) fails, lands in
                        // the catch below and leaves the list and playback untouched.
                        RadioBean bean = gson.fromJson(data, RadioBean.class);
                        List<RadioBean.DataBean.LiveProgramsBean> datas =
                                bean.getData().get(0).getLivePrograms();
                        // The list is replaced only when programs came back. Clearing before
                        // adding makes a refresh replace the old entries instead of appending to
                        // them.
                        if (datas != null && datas.size() > 0) {
                            streamingLink = bean.getData().get(0).getStreamingLink();
                            RadioBroadcastActivity.this.data.clear();
                            // Programmes of both days come dated; the tab's index keeps today's
                            // (0) or tomorrow's (1).
                            String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US)
                                    .format(new Date(System.currentTimeMillis() + index * DateUtils.DAY_IN_MILLIS));
                            // For index 1, the date is now plus 86,400,000 ms, formatted as
                            // year-month-day. A programme is kept when its start time begins with
                            // that text, and one with no start time is dropped.
                            for (RadioBean.DataBean.LiveProgramsBean program : datas) {
                                if (program.getStartTime() != null && program.getStartTime().startsWith(day)) {
                                    RadioBroadcastActivity.this.data.add(program);
                                }
                            }
                            // If no programme matches the day, the adapter is handed an empty
                            // list.
                            adapter.addData(RadioBroadcastActivity.this.data);
                        }
                        // streamingLink is a field, so a response without programs still plays
                        // on with a link kept from an earlier response.
                        if (start && streamingLink != null && !streamingLink.isEmpty()) {
                            play();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(String errorMessage) {

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Calls AppOpsManager.checkOp through reflection for this package and the calling uid, and
     * returns true only when the answer is MODE_ALLOWED. A missing service, a missing method or
     * any exception during the call yields false.
     */
    public boolean getAppOps(Context context) {
        try {
            Object object = context.getSystemService(Context.APP_OPS_SERVICE);
            if (object == null) {
                return false;
            }
            Class localClass = object.getClass();
            Class<?>[] arrayOfClass = new Class[3];
            arrayOfClass[0] = Integer.TYPE;
            arrayOfClass[1] = Integer.TYPE;
            arrayOfClass[2] = String.class;
            // getMethod throws rather than returning null when checkOp is absent, so that case
            // reaches the catch and returns false.
            Method method = localClass.getMethod("checkOp", arrayOfClass);
            if (method == null) {
                return false;
            }
            // 24: 悬浮窗权限 (OP_SYSTEM_ALERT_WINDOW)
            Object[] arrayOfObject = new Object[3];
            arrayOfObject[0] = 24;
            arrayOfObject[1] = Binder.getCallingUid();
            arrayOfObject[2] = context.getPackageName();
            int m = (Integer) method.invoke(object, arrayOfObject);
            return m == AppOpsManager.MODE_ALLOWED;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Nothing is released here, so a started MusicService and a shown floating window are both
     * left as they are when the screen closes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds everything later steps rely on: the permission dialog, a play icon matching the
     * stored state, the list with its adapter, and the floating-window builder used by play.
     */
    @SuppressLint("WrongConstant")
    private void initView() {
        // 开启悬浮功能的提示对话框
        dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setTitle("开启悬浮功能");
        dialog.setPositive("开启");
        dialog.setNegtive("暂不开启");
        dialog.setMessage("播放效果悬浮在其它页面之上，需要您在系统设置中手动开通系统权限。" +
                "点击取消后关闭悬浮效果。");
        dialog.setSingle(false);
        dialog.setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                // mBuilderA is assigned later in initView, but this listener only runs once the
                // dialog is shown, by which time the builder exists. After build, the second
                // lookup by tag is expected to find the window.
                mFirstWindow = FloatWindow.get("mFirstWindow");
                if (mFirstWindow == null) {
                    mBuilderA.build();
                    mFirstWindow = FloatWindow.get("mFirstWindow");
                }

                mFirstWindow.show();
                dialog.dismiss();
            }

            @Override
            public void onNegtiveClick() {
                // Declining only closes the dialog, and the playback that play started continues
                // without the overlay.
                dialog.dismiss();

            }
        });

        // The button shows the pause image while playing and the play image otherwise, so
        // reopening the screen during playback shows the right control.
        if (MyPandoraEntryActivity.isPlay) {
            radioPlay.setImageDrawable(getDrawable(R.drawable.play_pause));
        } else {
            radioPlay.setImageDrawable(getDrawable(R.drawable.radio_paly));
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        radioRv.setLayoutManager(layoutManager);

        radioPlay.setOnClickListener(this);
        radioTodayLayout.setOnClickListener(this);
        tomorrowLayout.setOnClickListener(this);
        radioFinishIv.setOnClickListener(this);
        adapter = new RadioRvAdapter(this, data);
        radioRv.setAdapter(adapter);

        // The list is still empty at this point and is only filled when initData's response
        // arrives.
        adapter.addData(data);

        // Width, height and x are fractions of the screen width, and y is a fraction of its
        // height. On a 1080 by 1920 screen, the overlay is a 216-pixel square at x 864, y 576.
        mImageView = new ImageView(getApplicationContext());
        // The image is cropped to a circle and loaded with the application context, so the load is
        // not tied to this activity. clearOnDetach releases the load when the view leaves the
        // window.
        Glide.with(getApplicationContext()).load(R.drawable.play_gif_b).
                apply(RequestOptions.bitmapTransform(new CircleCrop())).
                into(mImageView).clearOnDetach();
        //设置Builder
        mBuilderA = FloatWindow.with(getApplicationContext())
                .setView(mImageView)
                .setWidth(EScreen.WIDTH, 0.2f)
                .setHeight(EScreen.WIDTH, 0.2f)
                .setX(EScreen.WIDTH, 0.8f)
                .setY(EScreen.HEIGHT, 0.3f)
                .setMoveType(EMoveType.SLIDE)
                .setMoveStyle(500, new BounceInterpolator())
                .setDesktopShow(true)
                .setAutoRotate(false)
                .setTag("mFirstWindow");
        // Tapping the overlay opens this screen again. The overlay outlives this activity, so its
        // listener starts the screen from the view's application context and keeps no reference
        // to this activity.
        mImageView.setOnClickListener(view -> {
            Intent intent = new Intent(view.getContext(), RadioBroadcastActivity.class);
            view.getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        });
    }

    /**
     * Shows the overlay when permission is granted, and otherwise offers the permission dialog. It
     * then starts MusicService with the current link and marks playback on. Callers make sure
     * streamingLink is non-empty first.
     */
    public void play() {
        if (getAppOps(this)) {
            mFirstWindow = FloatWindow.get("mFirstWindow");
            if (mFirstWindow == null) {
                mBuilderA.build();
                mFirstWindow = FloatWindow.get("mFirstWindow");
            }
            mFirstWindow.show();
        } else {
            // isShowTips is set just below on both branches, so a missing permission prompts only
            // on the first play while the flag stays true.
            if (!MyPandoraEntryActivity.isShowTips) {
                dialog.show();
            }
        }

        MyPandoraEntryActivity.isShowTips = true;
        radioPlay.setImageDrawable(getDrawable(R.drawable.play_pause));
        Intent i = new Intent(this, MusicService.class);
        i.putExtra("streamingLink",streamingLink);
        // Each call starts the service again with the link, so a tab reload during playback sends
        // the same link once more.
        startService(i);

        MyPandoraEntryActivity.isPlay = true;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onClick(View view) {
        // The two tab cases reload their day and swap the highlight. The chosen tab gets
        // radioColor text and a visible line, and the other gets timeText and a hidden line.
        switch (view.getId()) {
            case R.id.radio_today_layout:
                initData(0);
                radioTodayLine.setBackgroundColor(getColor(R.color.radioColor));
                radioTodayLine.setVisibility(View.VISIBLE);
                radioTodayTv.setTextColor(getColor(R.color.radioColor));
                tomorrowTv.setTextColor(getColor(R.color.timeText));
                tomorrowLine.setBackgroundColor(getColor(R.color.timeText));
                tomorrowLine.setVisibility(View.GONE);
                break;
            case R.id.tomorrow_layout:
                initData(1);
                radioTodayLine.setBackgroundColor(getColor(R.color.timeText));
                radioTodayLine.setVisibility(View.GONE);
                radioTodayTv.setTextColor(getColor(R.color.timeText));
                tomorrowTv.setTextColor(getColor(R.color.radioColor));
                tomorrowLine.setBackgroundColor(getColor(R.color.radioColor));
                tomorrowLine.setVisibility(View.VISIBLE);
                break;
            case R.id.radio_finish_iv:
                finish();
                break;
            case R.id.radio_play:
                // Without a link, a play tap reloads today's list. The link is empty when that
                // response arrives, so its start flag is true and playback begins as soon as a
                // link is stored.
                if (streamingLink == null || streamingLink.isEmpty()) {
                    initData(0);
                } else {
                    // Stopping reverses play: the play image returns, the service stops and the
                    // overlay is hidden if it exists. The flip leaves isPlay false because this
                    // branch only runs when it was true.
                    if (MyPandoraEntryActivity.isPlay) {
                        radioPlay.setImageDrawable(getDrawable(R.drawable.radio_paly));
                        Intent i = new Intent(this, MusicService.class);
                        stopService(i);
                        mFirstWindow = FloatWindow.get("mFirstWindow");
                        if (mFirstWindow != null) {
                            mFirstWindow.hide();
                        }

                        MyPandoraEntryActivity.isPlay = !MyPandoraEntryActivity.isPlay;
                    } else {
                        if (streamingLink != null && !streamingLink.isEmpty()) {
                            play();
                        }
                    }
                }
                break;
        }
    }
}
