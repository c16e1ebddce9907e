/*
 * Tests the media flows that the page opens through Helper: picking images, video and audio in
 * PictureSelectActivity, shooting in ShotActivity, scanning, and playing video and audio. Picker
 * tests open the screen, then pick() answers the PictureSelector launch with LocalMedia built over
 * files in the cache directory. Each test then waits for the screen to finish and checks what the
 * stub upload server stored and which page script or result intent carried the URLs. The picker's
 * double-click guard is cleared before each test and again before every further open within a
 * test. Failure cases check the shown alert message and that the screen stays open.
 */
package com.quavator.wenchangnews;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.cjt2325.cameralibrary.JCameraView;
import com.luck.picture.lib.PicturePlayAudioActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import com.quavator.wenchangnews.activity.MyPandoraEntryActivity;
import com.quavator.wenchangnews.activity.PictureSelectActivity;
import com.quavator.wenchangnews.activity.ShotActivity;
import com.quavator.wenchangnews.activity.VideoPlayActivity;
import com.quavator.wenchangnews.util.LocalPathUtil;
import com.yzq.zxinglibrary.android.CaptureActivity;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.SDK;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.Response;

public class MediaTest extends AppTest {
    private File dir;

    @Before
    public void freshPicker() throws Exception {
        // Every test starts with a cleared double-click guard, and files are written to the app's
        // cache directory.
        pickerClickedLongAgo();
        dir = RuntimeEnvironment.getApplication().getCacheDir();
    }

    /** The picker ignores a second open within 800 ms: the user took longer than that. */
    private static void pickerClickedLongAgo() throws Exception {
        // Reflection zeroes the static lastClickTime, so the next open is not taken as a double
        // click.
        Field last = DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    // ---- the picker screen, opened as the page opens it: Helper.jump2 on the main screen ----

    private static String jump2(int number, int type, int selectType, String pagePath) throws Exception {
        // Builds the jump2 argument with a count, a type that picks where the result goes, and a
        // selectType. In these tests selectType 1 is image, 2 video, 3 audio and 0 the shot
        // screen. putOpt leaves pagePath out when it is null.
        return new JSONObject().put("numder", number).put("type", type).put("selectType", selectType)
                .put("recordVideoTime", 16).put("localVideoTime", 0).putOpt("pagePath", pagePath).toString();
    }

    private PictureSelectActivity openPicker(int number, int type, int selectType, String pagePath) throws Exception {
        new Helper().jump2(mainScreen(), jump2(number, type, selectType, pagePath));
        return follow(mainScreen(), PictureSelectActivity.class).setup().get();
    }

    /** The served picker was opened with this mode, count and longest duration; it answers with the media. */
    private static void pick(Activity screen, int mode, int max, int seconds, LocalMedia... media) {
        // Checks the settings the screen put into the static PictureSelectionConfig, then returns
        // RESULT_OK with the media packed as PictureSelector packs it. For example, 180 seconds is
        // checked as videoMaxSecond 180000.
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(PictureSelectorActivity.class.getName(), picker.getComponent().getClassName());
        PictureSelectionConfig config = PictureSelectionConfig.getInstance();
        assertEquals(mode, config.chooseMode);
        assertEquals(max, config.maxSelectNum);
        assertEquals(seconds * 1000, config.videoMaxSecond);
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Arrays.asList(media))));
    }

    private String file(String name, String content) throws Exception {
        File f = new File(dir, name);
        // Written as UTF-8, so stored() decoding with the same charset compares equal.
        Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return f.getPath();
    }

    private LocalMedia image(String name) throws Exception {
        // Each image's content is "image " plus its name, so stored() shows which file was
        // uploaded.
        return LocalMedia.parseLocalMedia(file(name, "image " + name), 0, PictureMimeType.ofImage());
    }

    private String stored(int i) throws Exception {
        // Reads back the i-th upload the stub stored, by its URL.
        return new String(server.uploadApi.content(server.uploadApi.urls()[i]), StandardCharsets.UTF_8);
    }

    private String uploadedAnswer(int i) throws Exception {
        // The page answer expected after i uploads, e.g. i = 2 gives
        // {"status":true,"data":[url0,url1]} in upload order.
        return new JSONObject().put("status", true).put("data", new JSONArray(Arrays.asList(server.uploadApi.urls()).subList(0, i))).toString();
    }

    private static String lastScript() {
        List<String> scripts = pageScripts();
        return scripts.isEmpty() ? null : scripts.get(scripts.size() - 1);
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null unless a dialog is actually showing, so waits match only a message on
        // screen.
        return dialog != null && dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
    }

    /** A page of the host at the given URL, as the runtime lists it, keeping the scripts run in it. */
    private static List<String> addPage(String url) {
        List<String> scripts = new ArrayList<>();
        // Adds a fake page to the runtime's webview list; only its URL and executed scripts are
        // used, so obtainWebview returns null.
        SDK.obtainAllIWebview().add(new IWebview() {
            public WebView obtainWebview() {
                return null;
            }

            public String obtainFullUrl() {
                return url;
            }

            public void executeScript(String script) {
                scripts.add(script);
            }
        });
        return scripts;
    }

    @Test
    public void pickedImagesUploadInOrderAndReachThePage() throws Exception {
        launchMain(new Intent());
        PictureSelectActivity screen = openPicker(9, 0, 1, null);
        pick(screen, PictureMimeType.ofImage(), 9, 180, image("a.jpg"), image("b.jpg"));
        idleUntil(screen::isFinishing);

        assertEquals(2, server.uploadApi.urls().length);
        assertEquals("image a.jpg", stored(0));
        assertEquals("image b.jpg", stored(1));
        // One upload request per picked file, both to upload.example.
        assertEquals(2, server.requests("/activities/fileUpload").size());
        assertEquals("upload.example", server.requests("/activities/fileUpload").get(0).host);
        assertEquals("getImgs(" + uploadedAnswer(2) + ",1)", lastScript());
    }

    @Test
    public void uploadPathIsCompressThenCutThenAndroidQThenPath() throws Exception {
        // Each image has a different set of extra paths. The stored contents z1, c2, q3, "image
        // p4" show the order: compress path, then cut path, then AndroidQ path, then the original
        // path.
        LocalMedia all = image("p1"), cutQ = image("p2"), q = image("p3"), plain = image("p4");
        all.setAndroidQToPath(file("q1", "q1"));
        all.setCutPath(file("c1", "c1"));
        all.setCompressPath(file("z1", "z1"));
        cutQ.setAndroidQToPath(file("q2", "q2"));
        cutQ.setCutPath(file("c2", "c2"));
        q.setAndroidQToPath(file("q3", "q3"));
        PictureSelectActivity screen = openPicker(9, 2, 1, null);
        pick(screen, PictureMimeType.ofImage(), 9, 60, all, cutQ, q, plain);
        idleUntil(screen::isFinishing);

        assertEquals(4, server.uploadApi.urls().length);
        assertEquals(Arrays.asList("z1", "c2", "q3", "image p4"), Arrays.asList(stored(0), stored(1), stored(2), stored(3)));
        // type 2 answers its caller with the first url
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(server.uploadApi.urls()[0], shadowOf(screen).getResultIntent().getStringExtra("imgPath"));
    }

    @Test
    public void firstFailedUploadStopsTheLoopAndOkReopensThePicker() throws Exception {
        launchMain(new Intent());
        LocalMedia gone = image("gone.jpg");
        // Deleting the second file makes its upload fail; only a.jpg reaches the server and c.jpg
        // is never tried.
        new File(gone.getPath()).delete();
        PictureSelectActivity screen = openPicker(9, 0, 1, null);
        pick(screen, PictureMimeType.ofImage(), 9, 180, image("a.jpg"), gone, image("c.jpg"));
        idleUntil(() -> "上传失败,请重试".equals(dialogMessage()));

        // No getImgs is sent and the screen stays, so a partial upload is not reported to the
        // page.
        assertEquals(1, server.uploadApi.urls().length);
        assertFalse(screen.isFinishing());
        assertTrue(pageScripts().stream().noneMatch(s -> s.startsWith("getImgs")));
        // Cleared before pressing OK, so reopening the picker is not dropped as a double click.
        pickerClickedLongAgo();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(PictureSelectorActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void resultGoesToTheCallerOrThePageByType() throws Exception {
        // type 1 with a pagePath: WZImgBoxs in the page whose URL holds it, not in the main page
        launchMain(new Intent());
        List<String> editPage = addPage("file:///apps/www/pages/edit/edit.html");
        PictureSelectActivity screen = openPicker(3, 1, 1, "pages/edit");
        pick(screen, PictureMimeType.ofImage(), 3, 180, image("a.jpg"));
        idleUntil(screen::isFinishing);
        // The other page gets the script with a javascript: prefix, and the main page gets
        // nothing.
        assertEquals(Arrays.asList("javascript:WZImgBoxs(" + uploadedAnswer(1) + ",1)"), editPage);
        assertTrue(pageScripts().isEmpty());

        // type 5 uploads to the :30004 file server, getImgs in the main page
        pickerClickedLongAgo();
        screen = openPicker(1, 5, 1, null);
        pick(screen, PictureMimeType.ofImage(), 1, 60, image("b.jpg"));
        idleUntil(screen::isFinishing);
        assertEquals(30004, server.requests("/new/era/file/upload").get(0).port);
        assertEquals("files.example", server.requests("/new/era/file/upload").get(0).host);
        // The file server's URLs reach the page with slashes escaped, as JSONObject writes them.
        assertTrue(lastScript().startsWith("getImgs({\"status\":true,\"data\":[\"http:\\/\\/files.example:30004\\/"));

        // type 3: the picker without crop controls, the first url to the caller
        pickerClickedLongAgo();
        screen = openPicker(1, 3, 1, null);
        assertTrue(PictureSelectionConfig.getInstance().hideBottomControls);
        pick(screen, PictureMimeType.ofImage(), 1, 60, image("c.jpg"));
        idleUntil(screen::isFinishing);
        // Index 2 is this test's third stored upload, c.jpg; type 3 hands it back as imgPath.
        assertEquals(server.uploadApi.urls()[2], shadowOf(screen).getResultIntent().getStringExtra("imgPath"));
    }

    @Test
    public void pickedVideoIsCompressedByFfmpegUploadedAndHandedOn() throws Exception {
        File video = new File(dir, "my clip.mp4");
        // Needs ffmpeg on the PATH to make a 1-second 64x48 mpeg4 clip; the file name contains a
        // space.
        Process p = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=size=64x48:rate=10",
                "-t", "1", "-vcodec", "mpeg4", video.getPath()).inheritIO().start();
        assertEquals(0, p.waitFor());
        // The media has only a content URI; its AndroidQ path points at the real clip.
        LocalMedia media = LocalMedia.parseLocalMedia("content://media/external/video/media/7", 0, PictureMimeType.ofVideo());
        media.setAndroidQToPath(video.getPath());

        PictureSelectActivity screen = openPicker(1, 4, 2, null);
        pick(screen, PictureMimeType.ofVideo(), 1, 180, media);
        idleUntil(screen::isFinishing);

        String url = server.uploadApi.urls()[0];
        assertEquals(1, server.requests("/activities/videoUpload").size());
        byte[] sent = server.uploadApi.content(url);
        // The sent bytes contain avc1, so the clip was re-encoded to H.264 rather than sent as
        // mpeg4.
        assertTrue("H.264 from the code's command", new String(sent, StandardCharsets.ISO_8859_1).contains("avc1"));
        // The compressed copy is removed after upload, leaving the video folder empty.
        assertEquals(0, new File(LocalPathUtil.getVideoPath()).list().length);
        JSONObject info = new JSONObject(shadowOf(screen).getResultIntent().getStringExtra("videoInfo"));
        assertEquals(url, info.getJSONArray("data").getString(0));
    }

    @Test
    public void videoFfmpegCannotReadShowsProcessingFailed() throws Exception {
        // Text in a .mp4 cannot be read by ffmpeg: a processing-failed dialog, no upload and the
        // screen stays.
        LocalMedia media = LocalMedia.parseLocalMedia(file("broken.mp4", "not a video"), 0, PictureMimeType.ofVideo());
        PictureSelectActivity screen = openPicker(1, 4, 2, null);
        pick(screen, PictureMimeType.ofVideo(), 1, 180, media);
        idleUntil(() -> "处理失败，请重试".equals(dialogMessage()));
        assertEquals(0, server.uploadApi.urls().length);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void pickedAudioUploadsAndReachesThePage() throws Exception {
        launchMain(new Intent());
        LocalMedia audio = LocalMedia.parseLocalMedia("content://media/external/audio/media/3", 0, PictureMimeType.ofAudio());
        // The content URI has no file behind it; the real path points at the bytes to upload.
        audio.setRealPath(file("talk.mp3", "audio bytes"));
        PictureSelectActivity screen = openPicker(1, 0, 3, null);
        pick(screen, PictureMimeType.ofAudio(), 1, 400, audio);
        idleUntil(screen::isFinishing);

        assertEquals("audio bytes", stored(0));
        String answer = server.requests("/activities/fileUpload").get(0).answer;
        // The upload server's answer is passed to getImgs unchanged, with 3 as the second
        // argument.
        assertEquals("getImgs(" + new JSONObject(answer) + ",3)", lastScript());
    }

    // ---- shooting ----

    /** ShotActivity as Helper.jump2 opens it once the camera and microphone are allowed. */
    private ActivityController<ShotActivity> shot(int type, String pagePath) throws Exception {
        new Helper().jump2(mainScreen(), jump2(9, type, 0, pagePath));
        return follow(mainScreen(), ShotActivity.class);
    }

    private ShotActivity openShot(int type, String pagePath) throws Exception {
        return shot(type, pagePath).setup().get();
    }

    private static Button shutter(Activity screen) {
        // The shutter is the first Button among JCameraView's children: a click takes a photo, a
        // long click records.
        ViewGroup camera = (JCameraView) screen.findViewById(R.id.view_jcameraview);
        for (int i = 0; i < camera.getChildCount(); i++) {
            View v = camera.getChildAt(i);
            if (v instanceof Button) {
                return (Button) v;
            }
        }
        throw new AssertionError("no shutter");
    }

    @Test
    public void shotPhotoAndRecordingUploadAndReachThePage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        launchMain(new Intent());
        ShotActivity screen = openShot(0, null);
        shutter(screen).performClick();
        idleUntil(screen::isFinishing);

        String url = server.uploadApi.urls()[0];
        // The URL ends in the photo's file name. The same PNG bytes, checked by the signature
        // letters at offsets 1 to 3, are kept locally under the image folder with that name.
        assertTrue(url.startsWith("http://upload.example:9001/uploaded/1/shot_"));
        byte[] png = server.uploadApi.content(url);
        assertEquals("PNG", new String(png, 1, 3, StandardCharsets.US_ASCII));
        String name = url.substring(url.lastIndexOf('/') + 1);
        assertArrayEquals(png, Files.readAllBytes(new File(LocalPathUtil.getImagePath(), name).toPath()));
        assertEquals("getImgs(" + uploadedAnswer(1) + ",1)", lastScript());

        screen = openShot(1, null);
        // Type 1 recording passes the videoUpload answer to WZImgBoxs with 2.
        shutter(screen).performLongClick();
        idleUntil(screen::isFinishing);
        String answer = server.requests("/activities/videoUpload").get(0).answer;
        assertEquals("WZImgBoxs(" + new JSONObject(answer) + ",2)", lastScript());
    }

    @Test
    public void shotFailures() throws Exception {
        // the upload server answers with an error page: the failure dialog, the screen stays
        server.route("/activities/videoUpload", r -> Response.status(502, "<html>Bad Gateway</html>"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ShotActivity screen = openShot(0, null);
        shutter(screen).performLongClick();
        idleUntil(() -> "上传失败,请重试".equals(dialogMessage()));
        assertFalse(screen.isFinishing());

        // camera permission taken back before the screen starts: it asks, and closes when denied
        ActivityController<ShotActivity> next = shot(0, null);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        screen = next.setup().get();
        assertEquals(Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(screen.isFinishing());

        // camera and microphone both taken back: one request asks for both, allowing them keeps the screen
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        next = shot(0, null);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        screen = next.setup().get();
        // Both permissions are asked for in a single request; after allowing them the screen stays
        // open.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, allow(screen, nextStarted(screen)));
        assertFalse(screen.isFinishing());

        // the photo cannot be saved (a file holds the photo folder's name), then its upload answers no data
        File pic = new File(LocalPathUtil.getImagePath());
        // Moves the image folder away and puts a plain file in its place, so saving the photo
        // fails.
        assertTrue(pic.renameTo(new File(dir, "pic")) && pic.createNewFile());
        for (int i = 0; i < 2; i++) {
            // The previous dialog is dismissed first so that the wait sees only the new one.
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            shutter(openShot(0, null)).performClick();
            idleUntil(() -> "上传失败,请重试".equals(dialogMessage()));
            pic.delete();
            // The first round fails on saving. Then the file is removed and the upload answers
            // success false, so the second round fails on the answer with the same message.
            server.route("/activities/fileUpload", r -> Response.json("{\"success\":false}"));
        }
    }

    // ---- scan, play ----

    @Test
    public void scanAnswersTheOpenerThroughTheHost() {
        MyPandoraEntryActivity main = launchMain(new Intent());
        List<Object[]> results = new ArrayList<>();
        // Records the arguments of each onActivityResult event the host sees.
        SDK.obtainCurrentApp().registerSysEventListener((type, args) -> results.add((Object[]) args),
                io.dcloud.common.DHInterface.ISysEventListener.SysEventType.onActivityResult);
        new Helper().scan(main);
        ActivityController<CaptureActivity> capture = follow(main, CaptureActivity.class);
        Intent started = capture.getIntent();
        CaptureActivity scanner = capture.setup().get();
        scanner.onBackPressed();
        assertTrue(scanner.isFinishing());
        // The scanner's result is handed to the main screen by hand, with the intent that started
        // it. The host then reports request code 1000 and RESULT_CANCELED after back.
        shadowOf(main).receiveResult(started, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals(1, results.size());
        assertEquals(Arrays.asList(1000, Activity.RESULT_CANCELED), Arrays.asList(results.get(0)).subList(0, 2));
    }

    @Test
    public void videoPlaysWithCoverUntilPlayingAndAudioOpensThePlayer() throws Exception {
        String video = "http://media.example:9001/media/clip.mp4";
        // MediaInfo(5000, 500) gives a 5000 ms clip that takes 500 ms to prepare, so the cover
        // shows at first and is hidden 600 ms later.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(5000, 500));
        MyPandoraEntryActivity main = launchMain(new Intent());
        new Helper().playVideo1(main, video, file("cover.png", "cover"));
        VideoPlayActivity player = follow(main, VideoPlayActivity.class).setup().get();
        View thumb = player.findViewById(R.id.thumb_iv);
        assertEquals(View.VISIBLE, thumb.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, thumb.getVisibility());
        player.findViewById(R.id.finish_iv).performClick();
        assertTrue(player.isFinishing());

        String audio = "http://media.example:9001/media/talk.mp3";
        // The audio plays with no preparing delay; the audio player is opened with the URL as
        // audioPath.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(5000, 0));
        new Helper().playAudio(main, audio);
        ActivityController<PicturePlayAudioActivity> audioPlayer = follow(main, PicturePlayAudioActivity.class);
        assertEquals(audio, audioPlayer.getIntent().getStringExtra("audioPath"));
        audioPlayer.setup();
    }
}
