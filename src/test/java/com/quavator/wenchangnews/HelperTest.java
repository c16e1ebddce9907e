/*
 * Tests Helper, the object whose methods the web page calls, against a main activity launched
 * fresh before each test with push state reset and storage permission granted. Each test drives
 * Helper methods and then reads back what Robolectric recorded: started intents, dialogs, toasts,
 * log lines of the WeChat SDK and scripts sent to the page. Permission prompts appear as started
 * intents passed to allow, whose first element is the permission asked for. Tests before the rules
 * marker cover calls with an immediate effect; those after it cover calls that open screens and
 * the conditions under which they open nothing.
 */
package com.quavator.wenchangnews;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.quavator.wenchangnews.activity.MyPandoraEntryActivity;
import com.quavator.wenchangnews.activity.PictureSelectActivity;
import com.quavator.wenchangnews.activity.SDK_Runtime;
import com.quavator.wenchangnews.activity.ShotActivity;
import com.quavator.wenchangnews.activity.WebviewActivity;
import com.quavator.wenchangnews.tiktok.TikTok2Activity;
import com.quavator.wenchangnews.util.LocalPathUtil;

import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.feature.internal.sdk.SDK;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The page's bridge calls that open no screen of their own area, and the rules of those that do. */
public class HelperTest extends AppTest {
    /**
     * Used both as the shared link and as the volunteer page address.
     */
    private static final String URL = "http://news.example/volunteer/index.html";
    private MyPandoraEntryActivity main;
    private Helper helper;

    /**
     * PushManager statics are reset so push state from an earlier test cannot leak in, and storage
     * is granted before launch so the Helper built here finds it already held.
     */
    @Before
    public void launch() throws Exception {
        resetStatics(PushManager.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = launchMain(new Intent());
        helper = new Helper();
    }

    /** What the WeChat SDK did with the requests handed to it. */
    private static List<String> weChat() {
        // Collects, in logged order, the text of every line the WeChat SDK logged under its own
        // tag.
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) {
            lines.add(item.msg);
        }
        return lines;
    }

    /**
     * Counts every request the SDK logged as sendReq, including refused ones: the refusal line
     * checked in the pay test starts with sendReq and counts as one send.
     */
    private static long sends() {
        return weChat().stream().filter(l -> l.startsWith("sendReq")).count();
    }

    @Test
    public void storageIsAskedOnConstructionAndPushTurnsOffAndOn() {
        // Storage is denied first so that constructing a Helper has to ask for it, and the request
        // arrives as the next started intent.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Helper asking = new Helper();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, allow(main, nextStarted(main))[0]);
        assertTrue(PushManager.getInstance().isPushTurnedOn(main));
        asking.closePush(main);
        assertFalse(PushManager.getInstance().isPushTurnedOn(main));
        asking.openPush(main);
        assertTrue(PushManager.getInstance().isPushTurnedOn(main));
    }

    @Test
    public void shareRowsGoToWeChatAndQqAndShareToQqPicksQqOrQzone() throws Exception {
        // The share payload carries the title, des and url keys.
        String param = new JSONObject().put("title", "志愿服务").put("des", "报名开始").put("url", URL).toString();
        helper.share(main, param);
        // share shows a dialog whose grid lists the targets; each label is read from the row's
        // share_tv view.
        GridView rows = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            labels.add(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.share_tv)).getText().toString());
        }
        assertEquals(Arrays.asList("微信", "微信朋友圈", "qq"), labels);
        // Row 0 is WeChat; clicking it hands exactly one request to the SDK.
        rows.performItemClick(null, 0, 0);
        assertEquals(1, sends());
        // no QQ here: ShareUtil says so
        helper.share(main, param);
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list)).performItemClick(null, 2, 2);
        assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());

        // The last argument picks the target: 2 gives the QQ zone toast and 1 the QQ toast.
        helper.shareToQQ(main, "志愿服务", "报名开始", "", URL, 2);
        assertEquals("未安装QQ空间", ShadowToast.getTextOfLatestToast());
        helper.shareToQQ(main, "志愿服务", "报名开始", "", URL, 1);
        assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payNeedsAllSevenKeysAndTheMiniProgramItsIdAndUrl() throws Exception {
        // Six of the seven required keys, with sign missing, so the first call below sends
        // nothing.
        JSONObject pay = new JSONObject().put("appid", "wx0").put("partnerid", "1900000109").put("prepayid", "wx27")
                .put("package", "Sign=WXPay").put("noncestr", "5K8264").put("timestamp", "1412000000");
        helper.wxPayMent(main, pay.toString());
        assertEquals(0, sends());
        // Adding sign makes all seven keys present, and the request reaches the SDK.
        helper.wxPayMent(main, pay.put("sign", "C380BE").toString());
        // WeChat is not installed here: the SDK takes the request and refuses to hand it on
        assertEquals("sendReq failed for wechat app signature check failed", weChat().get(weChat().size() - 1));
        assertEquals(1, sends());

        // An id alone sends nothing; adding a url key, even an empty one, sends, so the key's
        // presence is what matters here.
        helper.openWeChatApplet(main, "{\"id\":\"gh_d43f693ca31f\"}");
        assertEquals(1, sends());
        helper.openWeChatApplet(main, "{\"id\":\"gh_d43f693ca31f\",\"url\":\"\"}");
        assertEquals(2, sends());
    }

    @Test
    public void cacheIsTheFilesCacheAndAppsFoldersAndClearingEmptiesThem() throws Exception {
        // 1 MiB in files plus 0.5 MiB each in cache and apps totals 2 MiB, reported as "2.0"; the
        // image file must survive clearing.
        Files.write(new File(LocalPathUtil.getFilesPath(), "a").toPath(), new byte[1024 * 1024]);
        Files.write(new File(LocalPathUtil.getCachePath(), "b").toPath(), new byte[512 * 1024]);
        Files.write(new File(LocalPathUtil.getAppsPath(), "c.apk").toPath(), new byte[512 * 1024]);
        Files.write(new File(LocalPathUtil.getImagePath(), "kept.png").toPath(), new byte[1024]);
        assertEquals("2.0", helper.getCache());
        helper.clearCache();
        assertEquals("0.0", helper.getCache());
        assertTrue(new File(LocalPathUtil.getImagePath(), "kept.png").exists());
    }

    @Test
    public void appsScreenQuitAndBack() {
        // The app's own package is installed; an absent package and an empty name both report
        // false.
        assertTrue(helper.checkApkExist(main, main.getPackageName()));
        assertFalse(helper.checkApkExist(main, "com.tencent.mm"));
        assertFalse(helper.checkApkExist(main, ""));
        // These are the dimensions of Robolectric's default display.
        assertEquals(320, helper.getScreenWidth(main));
        assertEquals(470, helper.getScreenHeight(main));
        // appBack moves the task to the back without finishing, while quit finishes the activity.
        helper.appBack(main);
        assertTrue(shadowOf(main).isTaskMovedToBack());
        helper.quit(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void locationStateSendsToSettingsAsksOrLocatesForThePage() {
        // With location neither granted nor flagged for a rationale, the page gets a dialog
        // pointing to settings, and main is marked as a web caller.
        helper.getLocationState(main);
        assertTrue(main.isWeb);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请到设置里边手动授权位置信息权限", shadowOf(prompt).getMessage().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The settings intent is only started once the main looper has run the click's posted
        // work.
        shadowOf(getMainLooper()).idle();
        Intent settings = nextStarted(main);
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + main.getPackageName(), settings.getDataString());

        // Once a rationale is due, the same call asks for fine location instead of showing the
        // dialog.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        helper.getLocationState(main);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, allow(main, nextStarted(main))[0]);

        // allowed: message 500 starts locating, and the fix reaches the page
        helper.getLocationState(main);
        // Idling lets message 500 start locating before the fix is simulated; without it the fix
        // would arrive with nothing listening.
        shadowOf(getMainLooper()).idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(19.54);
        fix.setLongitude(110.8);
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(getMainLooper()).idle();
        // The fix reaches the page as a getPosition call with type 0 and both coordinates.
        assertTrue(pageScripts().contains("getPosition({\"params\":{\"type\":0,\"latitude\":19.54,\"longitude\":110.8}})"));
    }

    @Test
    public void runtimeMenuKeyCapturesAPhotoWhoseResultReachesTheListeners() {
        // Collects the arguments of every onActivityResult event the current app dispatches.
        List<Object[]> results = new ArrayList<>();
        SDK.obtainCurrentApp().registerSysEventListener((type, args) -> results.add((Object[]) args),
                ISysEventListener.SysEventType.onActivityResult);
        SDK_Runtime runtime = Robolectric.buildActivity(SDK_Runtime.class).setup().get();
        // The menu key starts image capture for result, with request code 110 and a fixed output
        // file URI.
        runtime.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        ShadowActivity.IntentForResult capture = shadowOf(runtime).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(110, capture.requestCode);
        assertEquals("file:///sdcard/t/1.png", capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());
        // Delivering RESULT_OK shows the listener's first two arguments are the request code and
        // the result code.
        shadowOf(runtime).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        assertEquals(Arrays.asList(110, Activity.RESULT_OK), Arrays.asList(results.get(0)).subList(0, 2));
    }

    // ---- rules ----

    private static String item(int id) {
        // A minimal feed item whose blog_info_videos is an empty JSON array held as a string.
        return "{\"auto_id\":" + id + ",\"user_id\":1,\"content\":\"c\",\"blog_info_videos\":\"[]\"}";
    }

    @Test
    public void pagePlayCollectsUntilScreenItemsThenOpensAndCollectsAfresh() throws Exception {
        // Item 1, an unparsable string and item 2 start nothing, and item 3 opens the feed holding
        // three items, so the bad string neither counts nor is kept.
        helper.startPagePlay(main, item(1), 1, 2, 3, "{}", 1, "9");
        helper.startPagePlay(main, "not json", 1, 2, 3, "{}", 1, "9");
        helper.startPagePlay(main, item(2), 1, 2, 3, "{}", 1, "9");
        assertNull(nextStarted(main));
        helper.startPagePlay(main, item(3), 1, 2, 3, "{}", 1, "9");
        Intent feed = nextStarted(main);
        assertEquals(TikTok2Activity.class.getName(), feed.getComponent().getClassName());
        assertEquals(3, new JSONObject(feed.getStringExtra("videoData")).getJSONArray("data").length());
        // After opening, collection starts over, so a fourth item opens nothing yet.
        helper.startPagePlay(main, item(4), 1, 2, 3, "{}", 1, "9");
        assertNull(nextStarted(main));
    }

    private Intent volunteer() {
        // Fails unless the next started screen is the web page screen.
        Intent page = nextStarted(main);
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        return page;
    }

    private static HashSet<String> keys(Intent intent) {
        return new HashSet<>(intent.getExtras().keySet());
    }

    @Test
    public void volunteerFormsPutTheirExtras() {
        // The three-string form puts only url, color and title; an int fifth argument becomes a
        // userId string and a string fifth argument becomes callBack.
        helper.openVolunteer(main, URL, "#E8382F", "志愿服务");
        assertEquals(new HashSet<>(Arrays.asList("url", "color", "title")), keys(volunteer()));
        helper.openVolunteer(main, URL, "#E8382F", "志愿服务", 42);
        assertEquals("42", volunteer().getStringExtra("userId"));
        helper.openVolunteer(main, URL, "#E8382F", "志愿服务", "reload()");
        assertEquals("reload()", volunteer().getStringExtra("callBack"));

        // The JSON form maps images to thumb and also puts interactionTime and customContent, the
        // former null when absent from the input.
        helper.openVolunteer(main, "{\"title\":\"志愿服务\",\"images\":\"http://media.example:9001/a.png\",\"token\":\"k\",\"userId\":\"7\"}");
        Intent page = volunteer();
        assertEquals(new HashSet<>(Arrays.asList("title", "thumb", "token", "userId", "interactionTime", "customContent")), keys(page));
        assertEquals("http://media.example:9001/a.png", page.getStringExtra("thumb"));
        assertNull(page.getStringExtra("interactionTime"));
        // An empty string opens nothing.
        helper.openVolunteer(main, "");
        assertNull(nextStarted(main));
    }

    @Test
    public void jump2AsksCameraThenMicrophoneThenShootsOrPicks() {
        // With arguments 3, 1, 0, 15, 60 the first call asks for the camera, the second for the
        // microphone, and the third, holding both, starts the shot screen for result 102 with time
        // 15, type 1 and number 3.
        helper.jump2(main, 3, 1, 0, 15, 60);
        assertEquals(Manifest.permission.CAMERA, allow(main, nextStarted(main))[0]);
        helper.jump2(main, 3, 1, 0, 15, 60);
        assertEquals(Manifest.permission.RECORD_AUDIO, allow(main, nextStarted(main))[0]);
        helper.jump2(main, 3, 1, 0, 15, 60);
        assertEquals(102, shadowOf(main).getNextStartedActivityForResult().requestCode);
        Intent shot = nextStarted(main);
        assertEquals(ShotActivity.class.getName(), shot.getComponent().getClassName());
        assertEquals(Arrays.asList(15, 1, 3), Arrays.asList(shot.getIntExtra("recordVideoTime", 0),
                shot.getIntExtra("type", 0), shot.getIntExtra("number", 0)));

        // selectType 2 opens the picture picker with number 1, while selectType 1 keeps the given
        // number 3.
        helper.jump2(main, 3, 1, 2, 15, 60);
        Intent one = nextStarted(main);
        assertEquals(PictureSelectActivity.class.getName(), one.getComponent().getClassName());
        assertEquals(1, one.getIntExtra("number", 0));
        helper.jump2(main, 3, 1, 1, 15, 60);
        assertEquals(3, nextStarted(main).getIntExtra("number", 0));
        // The two-int form passes number and type but no selectType.
        helper.jump2(main, 2, 4);
        Intent plain = nextStarted(main);
        assertEquals(Arrays.asList(2, 4), Arrays.asList(plain.getIntExtra("number", 0), plain.getIntExtra("type", 0)));
        assertFalse(plain.hasExtra("selectType"));
        // The JSON form, given these keys, starts nothing.
        helper.jump2(main, "{\"numder\":3,\"type\":1,\"selectType\":1,\"recordVideoTime\":15}");
        assertNull(nextStarted(main));
    }

    @Test
    public void switchPlaceOpensOnlyTypesOneAndTwo() {
        // Type 3 is parsed but opens nothing.
        helper.switchPlace(main, "3");
        assertNull(nextStarted(main));
        // A non-numeric type throws NumberFormatException out of switchPlace before any screen
        // starts.
        try {
            helper.switchPlace(main, "x");
            throw new AssertionError("no NumberFormatException");
        } catch (NumberFormatException expected) {
            assertNull(nextStarted(main));
        }
    }
}
