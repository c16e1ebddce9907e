/*
 * Checks the radio screen opened through Helper.toFM, the MusicService that plays its stream, the
 * float window and the programme row times. openRadio launches the main activity and follows it to
 * RadioBroadcastActivity. When overlays are refused, it also makes the app-op check read as
 * ignored. It then runs the rest of the lifecycle and waits for rows from the stub server. Tests
 * find the float window among the window manager's views through overlay(), compare the play icon
 * by resource id, and read the shared MyPandoraEntryActivity.isPlay flag. Media players are
 * recorded as they are created, so the service test can follow a switch from one stream to the
 * next.
 */
package com.quavator.wenchangnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavator.wenchangnews.activity.MyPandoraEntryActivity;
import com.quavator.wenchangnews.activity.RadioBroadcastActivity;
import com.quavator.wenchangnews.adapter.RadioRvAdapter;
import com.quavator.wenchangnews.bean.RadioBean;
import com.quavator.wenchangnews.service.MusicService;

import com.google.gson.Gson;
import com.yhao.floatwindow.FloatWindow;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.util.DataSource;

public class RadioTest extends AppTest {
    /** stubs/server/data/media/live.mp3, the stream radio.json names, lasts 2.16 s. */
    static final String LIVE = "http://media.example:9001/radio/live.mp3";
    /**
     * Duration handed to the shadow player for LIVE; NewsAudioTest reuses it for its own stream
     * and for how far it advances the clock.
     */
    static final int LIVE_MS = 2160;

    final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void media() throws Exception {
        // FloatWindow's statics are reset before each test so each test builds its window afresh.
        resetStatics(FloatWindow.class);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(LIVE), new ShadowMediaPlayer.MediaInfo(LIVE_MS, 0));
        // Players are recorded in creation order; musicServicePlaysSwitchesAndStops relies on
        // indexes 0 and 1.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** The radio screen as the page opens it through Helper.toFM, with its list loaded; the system grants or refuses overlays. */
    RadioBroadcastActivity openRadio(boolean overlays) throws Exception {
        // Robolectric's Settings.canDrawOverlays answers with this value.
        ShadowSettings.setCanDrawOverlays(overlays);
        MyPandoraEntryActivity main = launchMain(new Intent());
        new Helper().toFM(main);
        // Only create runs here, so the app-op proxy below is in place before start, postCreate
        // and resume run.
        ActivityController<RadioBroadcastActivity> screen = follow(main, RadioBroadcastActivity.class).create();
        RadioBroadcastActivity radio = screen.get();
        if (!overlays) {
            // the system's app-op service answers MODE_IGNORED for the overlay op
            AppOpsManager ops = (AppOpsManager) radio.getSystemService(Context.APP_OPS_SERVICE);
            // The private mService interface is wrapped in a dynamic proxy: any method whose name
            // starts with checkOperation returns MODE_IGNORED, and every other call is forwarded
            // to the saved real object with the same arguments.
            Field f = AppOpsManager.class.getDeclaredField("mService");
            f.setAccessible(true);
            Object real = f.get(ops);
            f.set(ops, Proxy.newProxyInstance(f.getType().getClassLoader(), new Class<?>[]{f.getType()}, (p, m, a) ->
                    m.getName().startsWith("checkOperation") ? AppOpsManager.MODE_IGNORED : m.invoke(real, a)));
        }
        screen.start().postCreate(null).resume().visible();
        RecyclerView rv = radio.findViewById(R.id.radio_rv);
        // Rows arrive from the stub server asynchronously, so wait until at least one child is
        // laid out.
        idleUntil(() -> rv.getChildCount() > 0);
        return radio;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static int icon(RadioBroadcastActivity radio) {
        return shadowOf(((ImageView) radio.findViewById(R.id.radio_play)).getDrawable()).getCreatedFromResId();
    }

    /** The float window: the one image view added straight to the window manager. */
    static View overlay() {
        // The float window is added to the application's window manager, not to the activity's
        // view tree, so it is looked up among the shadow window manager's views.
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v instanceof ImageView) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void radioListsProgrammesPlaysStreamAndFloats() throws Exception {
        RadioBroadcastActivity radio = openRadio(true);
        RecyclerView rv = radio.findViewById(R.id.radio_rv);
        // The stub's today list has three programmes; the tomorrow tab later loads two.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("早间新闻", text(rv.getChildAt(0), R.id.channel_name));
        // Each time keeps only its clock part, and the two are joined by two spaces, a dash and
        // two spaces.
        assertEquals("07:00:00  -  08:00:00", text(rv.getChildAt(0), R.id.channel_time));

        // With overlays allowed, playback starts at once: MusicService gets the stream link,
        // isPlay turns true, the icon shows play_pause and no permission dialog appears.
        Intent service = shadowOf(radio).getNextStartedService();
        assertEquals(MusicService.class.getName(), service.getComponent().getClassName());
        assertEquals(LIVE, service.getStringExtra("streamingLink"));
        assertTrue(MyPandoraEntryActivity.isPlay);
        assertEquals(R.drawable.play_pause, icon(radio));
        assertNull(ShadowDialog.getLatestDialog());
        View window = overlay();
        assertEquals(View.VISIBLE, window.getVisibility());
        // The window is one fifth of the screen width; for example, a 320 px wide screen gives 64
        // px.
        assertEquals(radio.getResources().getDisplayMetrics().widthPixels / 5, window.getLayoutParams().width);
        // Tapping the float window reopens the radio screen.
        window.performClick();
        assertEquals(RadioBroadcastActivity.class.getName(), nextStarted(radio).getComponent().getClassName());

        // Pausing stops the service, hides the float window instead of removing it, and clears
        // isPlay; later asserts use the same window object.
        radio.findViewById(R.id.radio_play).performClick();
        assertEquals(MusicService.class.getName(), shadowOf(radio).getNextStoppedService().getComponent().getClassName());
        assertEquals(View.GONE, window.getVisibility());
        assertEquals(R.drawable.radio_paly, icon(radio));
        assertFalse(MyPandoraEntryActivity.isPlay);

        // Playing again restarts the service with the same link and shows the same window.
        radio.findViewById(R.id.radio_play).performClick();
        assertEquals(LIVE, shadowOf(radio).getNextStartedService().getStringExtra("streamingLink"));
        assertEquals(View.VISIBLE, window.getVisibility());
        assertEquals(R.drawable.play_pause, icon(radio));

        // Closing the screen keeps playback going: no service stop is recorded and isPlay stays
        // true.
        radio.findViewById(R.id.radio_finish_iv).performClick();
        assertTrue(radio.isFinishing());
        assertNull(shadowOf(radio).getNextStoppedService());
        assertTrue(MyPandoraEntryActivity.isPlay);
    }

    @Test
    public void musicServicePlaysSwitchesAndStops() {
        String other = "http://media.example:9001/radio/other.mp3";
        // A second stream with the same duration gives the switch a target the shadow can prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(other), new ShadowMediaPlayer.MediaInfo(LIVE_MS, 0));
        ServiceController<MusicService> service = Robolectric.buildService(MusicService.class,
                new Intent().putExtra("streamingLink", LIVE)).create().startCommand(0, 1);
        idleUntil(() -> players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource(LIVE), players.get(0).getDataSource());

        // A start command for the link already playing reuses the current player, so no new one is
        // created.
        service.withIntent(new Intent().putExtra("streamingLink", LIVE)).startCommand(0, 2);
        assertEquals(1, players.size());
        // A different link releases the old player to END and prepares a new one on the new
        // source.
        service.withIntent(new Intent().putExtra("streamingLink", other)).startCommand(0, 3);
        idleUntil(() -> players.size() == 2 && players.get(1).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals(DataSource.toDataSource(other), players.get(1).getDataSource());

        // Destroying the service releases the current player too.
        service.destroy();
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
    }

    @Test
    public void withoutOverlayPermissionTheTipShowsOnce() throws Exception {
        RadioBroadcastActivity radio = openRadio(false);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals("开启悬浮功能", ((TextView) tip.findViewById(R.id.title)).getText().toString());
        // The positive button dismisses the tip and opens the system overlay permission screen; no
        // float window is added.
        tip.findViewById(R.id.positive).performClick();
        assertFalse(tip.isShowing());
        assertNull(overlay());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextStarted(radio).getAction());

        // Pausing and playing again leaves isPlay true, and the tip is not shown a second time.
        radio.findViewById(R.id.radio_play).performClick();
        radio.findViewById(R.id.radio_play).performClick();
        assertTrue(MyPandoraEntryActivity.isPlay);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void tabsReloadAndSwapHighlight() throws Exception {
        RadioBroadcastActivity radio = openRadio(true);
        RecyclerView.Adapter rows = ((RecyclerView) radio.findViewById(R.id.radio_rv)).getAdapter();
        radio.findViewById(R.id.tomorrow_layout).performClick();
        // Each tab tap fetches the programme list again; opening made the first request, so
        // tomorrow makes the second and today the third.
        idleUntil(() -> server.requests("/liveInfo/appInfoId/50").size() == 2);
        assertHighlight(radio, R.id.radio_tomorrow_tv, R.id.tomorrow_today_line, R.id.radio_today_tv, R.id.radio_today_line);
        idleUntil(() -> rows.getItemCount() == 2);
        radio.findViewById(R.id.radio_today_layout).performClick();
        idleUntil(() -> server.requests("/liveInfo/appInfoId/50").size() == 3);
        assertHighlight(radio, R.id.radio_today_tv, R.id.radio_today_line, R.id.radio_tomorrow_tv, R.id.tomorrow_today_line);
        idleUntil(() -> rows.getItemCount() == 3);

        // After this pause, a tab switch reloads the rows and playback stays paused, with the
        // radio_paly icon and isPlay false.
        radio.findViewById(R.id.radio_play).performClick();
        radio.findViewById(R.id.tomorrow_layout).performClick();
        idleUntil(() -> rows.getItemCount() == 2);
        assertFalse(MyPandoraEntryActivity.isPlay);
        assertEquals(R.drawable.radio_paly, icon(radio));
    }

    /**
     * The chosen tab's text uses radioColor with its underline visible; the other tab's text uses
     * timeText with its underline gone.
     */
    static void assertHighlight(RadioBroadcastActivity radio, int onTv, int onLine, int offTv, int offLine) {
        assertEquals(radio.getColor(R.color.radioColor), ((TextView) radio.findViewById(onTv)).getCurrentTextColor());
        assertEquals(View.VISIBLE, radio.findViewById(onLine).getVisibility());
        assertEquals(radio.getColor(R.color.timeText), ((TextView) radio.findViewById(offTv)).getCurrentTextColor());
        assertEquals(View.GONE, radio.findViewById(offLine).getVisibility());
    }

    @Test
    public void rowTimeKeepsTheClockOfFullTimesOnly() {
        // Five programmes: start only, end only, a start with no date, a date with no time plus an
        // empty end, and neither field.
        RadioBean bean = new Gson().fromJson("{'data':[{'livePrograms':["
                + "{'startTime':'2024-05-01 07:00:00'},{'endTime':'2024-05-01 08:00:00'},"
                + "{'startTime':'07:00:00','endTime':'2024-05-01 08:00:00'},{'startTime':'2024-05-01 ','endTime':''},{}]}]}", RadioBean.class);
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView.Adapter rows = new RadioRvAdapter(context, bean.getData().get(0).getLivePrograms());
        // A full date-time keeps its clock part. A start without a date, or a blank one, leaves no
        // start text. An end without a start still gets the dash prefix, and an empty or missing
        // end adds nothing, so the last two rows are empty.
        String[] expected = {"07:00:00", "  -  08:00:00", "  -  08:00:00", "", ""};
        for (int i = 0; i < expected.length; i++) {
            // A fresh holder for each case keeps one bind's text from leaking into the next.
            RecyclerView.ViewHolder row = rows.createViewHolder(new FrameLayout(context), 0);
            rows.bindViewHolder(row, i);
            assertEquals(expected[i], text(row.itemView, R.id.channel_time));
        }
    }
}
