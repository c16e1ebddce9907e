/*
 * Drives the news-audio float panel through Helper.playNews with JSON commands. It checks the
 * panel's texts and icons, the Robolectric media player's state, and the listsAudio scripts sent
 * back to pages. Before each test, setup registers the 2.16 s stream, records every player shadow
 * as it is created, and launches the main activity before taking its FloatView instance. play
 * sends state 1 and waits until the newest player has started, so tests that call it begin with
 * audio running. Later commands and taps then act on that same panel.
 */
package com.quavator.wenchangnews;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavator.wenchangnews.activity.MyPandoraEntryActivity;
import com.quavator.wenchangnews.view.FloatView;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.SDK;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The news-audio panel as the page drives it through Helper.playNews: state 1 plays the json, 2 pauses, 3 resumes. */
public class NewsAudioTest extends AppTest {
    /**
     * Filled by the create listener in creation order; player() reads the last entry, so a replay
     * that builds a second player is picked up without clearing the list.
     */
    final List<ShadowMediaPlayer> players = new ArrayList<>();
    MyPandoraEntryActivity main;
    FloatView panel;

    @Before
    public void media() {
        // Gives the stream a 2160 ms duration with no preparation delay, which is why the total
        // reads /00:02 and one second of playback reads 00:01.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RadioTest.LIVE), new ShadowMediaPlayer.MediaInfo(RadioTest.LIVE_MS, 0));
        // a call in a state the player is not in is an error, as on a device
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            players.add(shadow);
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        });
        main = launchMain(new Intent());
        // Kept so a test that never closes the panel through its icon can destroy it itself.
        panel = FloatView.getInstance(main);
    }

    void play(String pagePath) throws Exception {
        // State 1 carries url, title and pagePath; with an empty pagePath the reports land in the
        // page scripts AppTest collects, while a non-empty one sends them to the webview whose URL
        // contains that path.
        new Helper().playNews(main, new JSONObject().put("state", 1).put("url", RadioTest.LIVE)
                .put("title", "今日要闻").put("pagePath", pagePath).toString());
        // Preparation finishes on the main looper, so the started state only shows after idling;
        // the newest player is checked because a replay creates another.
        idleUntil(() -> players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.STARTED);
    }

    String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Compares icons by the resource id the drawable was created from rather than by pixels.
     */
    int icon(int id) {
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    ShadowMediaPlayer player() {
        return players.get(players.size() - 1);
    }

    @Test
    public void panelPlaysPausesResumesAndReports() throws Exception {
        play("");
        assertEquals("今日要闻", text(R.id.title_voice_tv));
        // 2160 ms of total length is shown in whole seconds after a slash.
        assertEquals("/00:02", text(R.id.all_progress));
        assertEquals("00:00", text(R.id.play_progress));
        assertEquals(R.drawable.voice_play, icon(R.id.play_voice_iv));
        // Advancing the clock 1.1 s lets the progress text reach the one-second mark; idleUntil
        // then drains the pending update.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        idleUntil(() -> text(R.id.play_progress).equals("00:01"));

        // State 2 needs no url: it pauses the existing player and switches the play icon to
        // voice_pause.
        new Helper().playNews(main, "{\"state\":2}");
        assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
        assertEquals(R.drawable.voice_pause, icon(R.id.play_voice_iv));
        new Helper().playNews(main, "{\"state\":3}");
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());

        // Tapping the play icon toggles the same player that states 2 and 3 control.
        main.findViewById(R.id.play_voice_iv).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
        main.findViewById(R.id.play_voice_iv).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
        // Only the two taps are reported, as listsAudio(2) then listsAudio(3); the state 2 and 3
        // commands from the page add no script.
        assertEquals(Arrays.asList("listsAudio(2)", "listsAudio(3)"), audioScripts());
    }

    @Test
    public void untouchedPanelShrinksAndCloseStretchesThenStops() throws Exception {
        play("");
        new Helper().playNews(main, "{\"state\":2}");
        // Six seconds with no touch shrink the panel, and the close icon then shows voice_open.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(R.drawable.voice_open, icon(R.id.close_voice_iv));
        // The first tap on the shrunk panel's close icon stretches it back to voice_close and
        // reports nothing.
        main.findViewById(R.id.close_voice_iv).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(R.drawable.voice_close, icon(R.id.close_voice_iv));
        assertTrue(audioScripts().isEmpty());

        // The second tap closes: the page gets listsAudio(4), the panel's views leave the activity
        // and the player is released to END.
        main.findViewById(R.id.close_voice_iv).performClick();
        assertEquals(Arrays.asList("listsAudio(4)"), audioScripts());
        assertNull(main.findViewById(R.id.play_voice_iv));
        assertEquals(ShadowMediaPlayer.State.END, player().getState());
    }

    @Test
    public void touchedPanelDoesNotShrink() throws Exception {
        play("");
        View root = (View) main.findViewById(R.id.play_voice_iv).getParent();
        // A touch down on the panel root counts as use, so the six-second wait leaves it
        // stretched.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(R.drawable.voice_close, icon(R.id.close_voice_iv));
        panel.destroy();
    }

    @Test
    public void endReportsFourToItsPageAndReplaysFromSavedJson() throws Exception {
        List<String> detail = new ArrayList<>();
        // A fake webview whose URL contains the pagePath used below collects the scripts sent to
        // that page.
        SDK.obtainAllIWebview().add(new IWebview() {
            public WebView obtainWebview() {
                return null;
            }

            public String obtainFullUrl() {
                return "file:///android_asset/apps/__UNI__/www/pages/news/detail.html?id=7";
            }

            public void executeScript(String script) {
                detail.add(script);
            }
        });
        play("pages/news/detail");
        // Idling for the full 2160 ms plays the stream to its end.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(RadioTest.LIVE_MS));
        idleUntil(() -> detail.contains("javascript:listsAudio(4)"));
        assertEquals("00:02", text(R.id.play_progress));
        assertEquals(R.drawable.voice_pause, icon(R.id.play_voice_iv));

        // Tapping play after the end builds a second player from the json of the last state 1
        // command, with the same url, and reports listsAudio(3) to the detail page rather than to
        // the general page scripts.
        main.findViewById(R.id.play_voice_iv).performClick();
        idleUntil(() -> players.size() == 2 && player().getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource(RadioTest.LIVE), player().getDataSource());
        assertEquals("javascript:listsAudio(3)", detail.get(detail.size() - 1));
        assertTrue(audioScripts().isEmpty());
    }

    @Test
    public void unreadableTrackKeepsNoPlayer() throws Exception {
        String none = "http://media.example:9001/radio/none.mp3";
        // Setting this url as data source throws IOException in the shadow, so no player reaches a
        // playable state.
        ShadowMediaPlayer.addException(DataSource.toDataSource(none), new IOException("not found"));
        new Helper().playNews(main, new JSONObject().put("state", 1).put("url", none).put("title", "t").put("pagePath", "").toString());
        main.findViewById(R.id.play_voice_iv).performClick();
        assertTrue(audioScripts().isEmpty());
    }

    /**
     * Keeps only the scripts from AppTest's page script record that call listsAudio.
     */
    static List<String> audioScripts() {
        List<String> found = new ArrayList<>();
        for (String s : pageScripts()) {
            if (s.contains("listsAudio")) {
                found.add(s);
            }
        }
        return found;
    }
}
