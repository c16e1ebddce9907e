/*
 * Robolectric tests that start the app through its entry activity or main screen, then check three
 * things: the scripts the embedded page receives, what the stub server records, and which
 * activities start. Each test launches with launchFromEntry or launchMain, idles the main looper
 * so the page's timed calls run, and then asserts on pageScripts(), server records, shared
 * preferences, PostLog fields or the latest dialog. PushManager statics are reset before every
 * test, so push starts off each time. idleFor waits in real time because network answers arrive on
 * real threads, not on the looper's simulated clock.
 */
package com.quavator.wenchangnews;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.quavator.wenchangnews.activity.MyPandoraEntryActivity;
import com.quavator.wenchangnews.util.PostLog;
import com.quavator.wenchangnews.view.CommonDialog;

import io.dcloud.WebAppActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The main screen's launch, location and version check. */
public class LaunchTest extends AppTest {
    /**
     * Builds the entry activity with the given launch intent and checks that the first activity it
     * starts is the main screen. It then passes that started intent to launchMain, so the main
     * screen gets whatever extras or data the entry passed on.
     */
    private MyPandoraEntryActivity launchFromEntry(Intent launch) {
        MyPandoraEntry entry = Robolectric.buildActivity(MyPandoraEntry.class, launch).setup().get();
        Intent started = nextStarted(entry);
        assertEquals(MyPandoraEntryActivity.class.getName(), started.getComponent().getClassName());
        return launchMain(started);
    }

    @Before
    public void pushAsInNewProcess() throws Exception {
        // Push state is held in statics that would otherwise carry over from an earlier test; the
        // storage-permission test asserts push is off before consent.
        resetStatics(PushManager.class);
    }

    /** Idles the main looper for some real time, while answers arrive. */
    static void idleFor(long millis) {
        // Deadline on the wall clock, not Robolectric's paused clock, e.g. idleFor(500) keeps
        // idling the looper until 500 ms have really passed, giving server answers time to land.
        long end = System.currentTimeMillis() + millis;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void launcherOpensMainScreenThatGetsNewsTabberAndPushPayload() {
        launchFromEntry(new Intent(Intent.ACTION_MAIN).putExtra("pushData", " {\"newsId\":\"9\"} "));
        assertTrue(MyApp.getApplication() instanceof MyApp);
        // The looper clock is advanced in two steps. After 3 s only newsTabber() has been sent;
        // after 2 more seconds appPush has arrived as well, with the spaces around the pushData
        // payload gone and 1 as its second argument.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Collections.singletonList("newsTabber()"), pageScripts());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(pageScripts().contains("appPush({\"newsId\":\"9\"},1)"));

        // A launch carrying is_stream_app goes to WebAppActivity instead of the main screen.
        MyPandoraEntry entry = Robolectric.buildActivity(MyPandoraEntry.class, new Intent().putExtra("is_stream_app", true)).setup().get();
        assertEquals(WebAppActivity.class.getName(), nextStarted(entry).getComponent().getClassName());
    }

    @Test
    public void inviteLinkRecordsInviterAndReachesPage() {
        // The title is percent-encoded in the link; the invitePage argument checked below carries
        // it decoded.
        launchFromEntry(new Intent(Intent.ACTION_VIEW, Uri.parse("news://open?from=share&userId=42&title=%E6%96%B0%E9%97%BB")));
        // The stub records the inviter under a key ending in the link's userId 42; the test
        // expects a single -1 in that entry.
        idleUntil(() -> server.appApi.downloads.containsKey("19/42"));
        assertEquals(Arrays.asList(-1), server.appApi.downloads.get("19/42"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(pageScripts().contains("invitePage(\"from=share&userId=42&title=新闻\")"));
    }

    @Test
    public void queryParsingTakesOnlyTheExactUserIdParameter() {
        // Neither inviteUserId nor userIdx may be read as userId, so of the two launches only the
        // one with userId=77 leads to a record.
        launchFromEntry(new Intent(Intent.ACTION_VIEW, Uri.parse("news://open?inviteUserId=7&userIdx=8")));
        launchFromEntry(new Intent(Intent.ACTION_VIEW, Uri.parse("news://open?a=1&userId=77")));
        idleUntil(() -> server.appApi.downloads.containsKey("19/77"));
        // A singleton key set proves the first launch recorded nothing at all.
        assertEquals(Collections.singleton("19/77"), server.appApi.downloads.keySet());
    }

    @Test
    public void storagePermissionAnswerAgreesAndStartsPushAndLogging() {
        MyPandoraEntryActivity main = launchMain(new Intent());
        Context app = RuntimeEnvironment.getApplication();
        assertFalse(PushManager.getInstance().isPushTurnedOn(app));
        // Request code 1 with storage granted counts as agreement: isAgree is stored as true, push
        // turns on, and a download log with app_info_id 19 is posted.
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(app.getSharedPreferences("info", Context.MODE_PRIVATE).getBoolean("isAgree", false));
        assertTrue(PushManager.getInstance().isPushTurnedOn(app));
        idleUntil(() -> !server.logApi.records("/log_api/downloadAppLog").isEmpty());
        assertTrue(server.logApi.records("/log_api/downloadAppLog").get(0).json.contains("\"app_info_id\":\"19\""));
    }

    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void locationFixFillsLogFieldsAndReachesPage() {
        DeviceGeocoder.setPlace("中国", "广东省", "广州市");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MyPandoraEntryActivity main = launchMain(new Intent());
        // isWeb is set before the location arrives; with it set the test expects getPosition with
        // type 0 in the page.
        main.isWeb = true;
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.13);
        fix.setLongitude(113.26);
        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // The simulated reading 23.13, 113.26 is reverse-geocoded by the DeviceGeocoder shadow,
        // and PostLog keeps the coordinates as strings next to the place names.
        shadowOf(lm).simulateLocation(fix);
        shadowOf(getMainLooper()).idle();
        PostLog log = PostLog.getInstance();
        assertEquals(Arrays.asList("23.13", "113.26", "中国", "广东省", "广州市"),
                Arrays.asList(log.getLat(), log.getLot(), log.getCountry(), log.getProvince(), log.getCity()));
        assertTrue(pageScripts().contains("getPosition({\"params\":{\"type\":0,\"latitude\":23.13,\"longitude\":113.26}})"));
        // No update listeners remain after a single location, so the screen asks for one reading
        // only.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void sameVersionStaysQuietAndNewerServerVersionOffersDownload() {
        launchMain(new Intent());
        // On the first launch the stub's version matches the app's, so once the one check request
        // has gone out and 500 ms more have passed, no dialog has been shown.
        idleUntil(() -> server.requests("/appVerson/").size() == 1);
        idleFor(500);
        assertNull(ShadowDialog.getLatestDialog());

        // Raising the stub's first release to versionCode 2 makes the next launch's check see a
        // newer version and show CommonDialog with its versionName.
        Map<String, Object> release = server.appApi.versions.get(0);
        release.put("versionCode", 2);
        release.put("versionName", "1.1.0");
        release.put("downloadUrl", "http://media.example:9001/apk/news-1.1.0.apk");
        MyPandoraEntryActivity main = launchMain(new Intent());
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 1.1.0", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // The positive button starts a VIEW intent on the release's downloadUrl and dismisses the
        // dialog.
        dialog.findViewById(R.id.positive).performClick();
        Intent download = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://media.example:9001/apk/news-1.1.0.apk", download.getDataString());
        assertFalse(dialog.isShowing());
    }
}
