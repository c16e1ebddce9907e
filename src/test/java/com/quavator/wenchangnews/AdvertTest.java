/*
 * Checks adverts through the main activity. A launch stores the server's list under advertInfo in
 * the info preferences and downloads the images. A later launch, or getErgodicAdvert with a JSON
 * list, shows a dialog holding the advert image and a countdown label. ad and ads build that JSON,
 * adDialog finds the showing advert dialog by its advert_iv view, and virtual time moves only
 * through the main looper's idleFor.
 */
package com.quavator.wenchangnews;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.quavator.wenchangnews.activity.MyPandoraEntryActivity;
import com.quavator.wenchangnews.activity.WebviewActivity;
import com.quavator.wenchangnews.util.PostLog;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Splash ads from the server, stored, and shown full screen at the next launch or by the page. */
public class AdvertTest extends AppTest {
    /**
     * An image file on disk, so adverts pointing at it have their image; appending .lost names a
     * path these tests treat as missing.
     */
    private static final String IMAGE = new File("stubs/server/data/media/advert_spring.png").getAbsolutePath();
    /**
     * Current time in seconds, the unit the advert start and end times use in these tests.
     */
    private static final long NOW = System.currentTimeMillis() / 1000;

    @Before
    public void noNewVersion() {
        server.appApi.versions.clear();
    }

    /**
     * The first shown dialog that is still showing and holds advert_iv, or null when the advert
     * has closed or never appeared.
     */
    private static Dialog adDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.advert_iv) != null) {
                return d;
            }
        }
        return null;
    }

    private static String skipText(Dialog ad) {
        return ((TextView) ad.findViewById(R.id.click_tv)).getText().toString();
    }

    private static JSONObject ad(long start, long end, String image, String action) throws Exception {
        return new JSONObject().put("startTime", start).put("endTime", end).put("image", image)
                .put("action", action).put("residenceTime", 3);
    }

    private static String ads(JSONObject... list) throws Exception {
        return new JSONObject().put("data", new JSONArray(java.util.Arrays.asList(list))).toString();
    }

    @Test
    public void serverAdsAreStoredAndTheNextLaunchShowsOneCountingDown() throws Exception {
        // Adds a second advert before the first launch fetches the list: a copy of the server's
        // first advert with another image name.
        Map<String, Object> lost = new HashMap<>(server.appApi.ads.get(0));
        lost.put("image", "advert_lost.png");
        server.appApi.ads.add(lost);
        launchMain(new Intent());
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("info", Context.MODE_PRIVATE);
        // The fetch answers on another thread, so idleUntil keeps running the looper until the
        // preference is written.
        idleUntil(() -> prefs.contains("advertInfo"));
        JSONArray stored = new JSONObject(prefs.getString("advertInfo", "")).getJSONArray("data");
        assertEquals(2, stored.length());
        assertEquals("新春活动", stored.getJSONObject(0).getString("advertName"));
        assertEquals(0, stored.getJSONObject(1).getLong("endTime"));
        assertTrue(new File(stored.getJSONObject(0).getString("image")).length() > 0);

        // Clears the static fields of the activity and PostLog, so the second launch starts like a
        // new process and reads the stored adverts.
        resetStatics(MyPandoraEntryActivity.class, PostLog.class);
        MyPandoraEntryActivity main = launchMain(new Intent());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog ad = adDialog();
        // One virtual second in, the label ends in 4; after two it ends in 3, so it drops by one
        // each second.
        assertEquals("跳过 4", skipText(ad));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("跳过 3", skipText(ad));
        ad.findViewById(R.id.advert_iv).performClick();
        Intent page = nextStarted(main);
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://news.example/topic/spring.html", page.getStringExtra("url"));
        assertFalse(ad.isShowing());
    }

    @Test
    public void pageAdIsTheFirstCurrentOneWithItsImageAndNoEndMeansCurrent() throws Exception {
        MyPandoraEntryActivity main = launchMain(new Intent());
        // Of five adverts, one starts in an hour, one has ended, and one lacks its image; two
        // current ones follow. Only the first current one opens, as the single started intent
        // shows.
        main.getErgodicAdvert(ads(ad(NOW + 3600, 0, IMAGE, "future"), ad(NOW - 7200, NOW - 3600, IMAGE, "expired"),
                ad(NOW - 3600, 0, IMAGE + ".lost", "lost"), ad(NOW - 3600, 0, IMAGE, "current"), ad(NOW - 3600, 0, IMAGE, "second")));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        adDialog().findViewById(R.id.advert_iv).performClick();
        assertEquals("current", nextStarted(main).getStringExtra("url"));
        assertNull(nextStarted(main));

        // Tapping the countdown label closes the dialog without opening a page.
        main.getErgodicAdvert(ads(ad(NOW - 3600, NOW + 3600, IMAGE, "skip")));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        adDialog().findViewById(R.id.click_tv).performClick();
        assertNull(adDialog());

        main.getErgodicAdvert(ads(ad(NOW - 3600, NOW + 3600, IMAGE, "wait")));
        // With residenceTime 3 the label ends in 1 after three seconds, and 1.1 seconds later the
        // dialog has closed by itself.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("跳过 1", skipText(adDialog()));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNull(adDialog());
    }

    @Test
    public void launchShowsOnlyAStoredAdInsideItsTimeWithItsImageAndNoEndMeansCurrent() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("info", Context.MODE_PRIVATE);
        // None of these may show: one has not started, one has ended and one lacks its image file.
        prefs.edit().putString("advertInfo", ads(ad(NOW + 3600, NOW + 7200, IMAGE, "future"), ad(NOW - 7200, NOW - 3600, IMAGE, "expired"),
                ad(NOW - 3600, NOW + 3600, IMAGE + ".lost", "lost"))).commit();
        launchMain(new Intent());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(adDialog());

        // An endTime of 0 counts as no end, so this advert, which started an hour ago, shows.
        prefs.edit().putString("advertInfo", ads(ad(NOW - 3600, 0, IMAGE, "noEnd"))).commit();
        resetStatics(MyPandoraEntryActivity.class, PostLog.class);
        MyPandoraEntryActivity main = launchMain(new Intent());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        adDialog().findViewById(R.id.advert_iv).performClick();
        assertEquals("noEnd", nextStarted(main).getStringExtra("url"));
    }
}
