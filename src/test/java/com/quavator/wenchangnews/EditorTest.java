/*
 * Drives EditActivity, ReleaseActivity, CoverActivity and WebDataActivity against the stub server
 * and checks what each sends and stores. openEditor goes through Helper.startEditor from a
 * launched main screen and fires the editor WebView's page-finished callback. typeBody feeds HTML
 * in through the re-callback URL the editor script reports with. Saved results are read back from
 * the server's contributionApi. A Page is registered with SDK before each test, so the scripts the
 * app runs in the list page are recorded. release, publish and pick wrap form steps and wait
 * through idleUntil for a toast or an outcome.
 */
package com.quavator.wenchangnews;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavator.wenchangnews.activity.CoverActivity;
import com.quavator.wenchangnews.activity.EditActivity;
import com.quavator.wenchangnews.activity.MyPandoraEntryActivity;
import com.quavator.wenchangnews.activity.PictureSelectActivity;
import com.quavator.wenchangnews.activity.ReleaseActivity;
import com.quavator.wenchangnews.activity.WebDataActivity;
import com.quavator.wenchangnews.view.RichEditor;

import butterknife.internal.DebouncingOnClickListener;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.SDK;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Request;

/** The contribution editor and the release form, as the page opens them (Helper.startEditor). */
public class EditorTest extends AppTest {
    /**
     * Passed as pagePath and also used in Page's full URL, so both name the same page.
     */
    static final String PAGE = "pages/contribute/list";
    /**
     * A lies under the media host's stories path and is saved in the reference as the bare name
     * a.jpg. B lies elsewhere and is saved as its full URL, as the first test's reference check
     * shows.
     */
    static final String A = "<img src=\"http://media.example:9001/stream/stories/a.jpg\">";
    static final String B = "<img src=\"http://img.example/b.png\">";

    /** The page the editor was opened from: records the scripts run in it. */
    static class Page implements IWebview {
        /**
         * The assertions read this list to see which refresh scripts reached the list page.
         */
        final List<String> scripts = new ArrayList<>();

        public WebView obtainWebview() {
            return null;
        }

        public String obtainFullUrl() {
            return "file:///android_asset/apps/__UNI__/www/" + PAGE + ".html";
        }

        public void executeScript(String script) {
            scripts.add(script);
        }
    }

    Page page;
    EditActivity edit;
    RichEditor editor;

    @Before
    public void listPage() throws Exception {
        page = new Page();
        // Added before any editor opens, so the app finds this page among SDK's webviews.
        SDK.obtainAllIWebview().add(page);
        // butterknife re-enables clicks on the main looper, which the last test may have left unrun
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    /** EditActivity as the page opens it through Helper.startEditor; its editor page has loaded. */
    void openEditor(String articleId) throws Exception {
        // An empty articleId opens a new draft; "101" is a draft the server already holds, which
        // loads into the editor.
        JSONObject data = new JSONObject().put("userId", "u7").put("articleId", articleId).put("pagePath", PAGE);
        MyPandoraEntryActivity main = launchMain(new Intent());
        new Helper().startEditor(main, data.toString());
        edit = follow(main, EditActivity.class).setup().get();
        editor = edit.findViewById(R.id.re_main_editor);
        // Robolectric's WebView does not finish loading a page on its own, so the finished
        // callback is called directly.
        shadowOf(editor).getWebViewClient().onPageFinished(editor, "file:///android_asset/editor.html");
    }

    /** The editor page reports its content, as its script does after each input. */
    void typeBody(String html) {
        // Uri.encode keeps the HTML intact inside the URL; the library's client decodes it and
        // treats the re-callback scheme as a content update, not a navigation.
        shadowOf(editor).getWebViewClient().shouldOverrideUrlLoading(editor, "re-callback://" + Uri.encode(html));
    }

    void typeTitle(String title) {
        ((EditText) edit.findViewById(R.id.title_et)).setText(title);
    }

    String lastScript() {
        // The editor's exec calls end up here; the test compares whole strings, javascript: prefix
        // included.
        return shadowOf(editor).getLastEvaluatedJavascript();
    }

    static int icon(Activity activity, int id) {
        // The resource id the drawable was made from, which tells the pressed icon, such as bold_,
        // from the plain one, bold.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static JSONObject json(String text) throws Exception {
        return new JSONObject(text);
    }

    /**
     * xxhdpi gives 3 pixels per dp, which the height check of the colour panel relies on.
     */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void newDraftIsFormattedSavedAndRefreshesThePage() throws Exception {
        openEditor("");
        // Save starts disabled and is enabled once the body has content.
        assertFalse(edit.findViewById(R.id.save_tv).isEnabled());
        typeBody("<p>发射场开放</p>" + A + B);
        // The count is 5, the five characters of the paragraph text; the two images add nothing.
        assertEquals("您已输入5字", text(edit, R.id.word_count_tv));
        assertTrue(edit.findViewById(R.id.save_tv).isEnabled());

        // Bold toggles: the first tap sends setBold and shows bold_, and the second shows bold
        // again.
        edit.findViewById(R.id.button_bold).performClick();
        assertEquals(R.mipmap.bold_, icon(edit, R.id.button_bold));
        assertEquals("javascript:RE.setBold();", lastScript());
        edit.findViewById(R.id.button_bold).performClick();
        assertEquals(R.mipmap.bold, icon(edit, R.id.button_bold));
        // The list buttons exclude each other: choosing bullets after numbering leaves list_ol
        // plain and list_ul pressed.
        edit.findViewById(R.id.button_list_ol).performClick();
        edit.findViewById(R.id.button_list_ul).performClick();
        assertEquals(R.mipmap.list_ol, icon(edit, R.id.button_list_ol));
        assertEquals(R.mipmap.list_ul_, icon(edit, R.id.button_list_ul));
        assertEquals("javascript:RE.setBullets();", lastScript());
        edit.findViewById(R.id.button_align_justify).performClick();
        assertEquals("javascript:RE.setTextAlign('justify');", lastScript());
        edit.findViewById(R.id.button_text_color).performClick();
        // Runs a virtual second so that work the colour button posted has run before the height is
        // read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 32dp and two 8dp margins, at 3 pixels a dp
        assertEquals(144, edit.findViewById(R.id.ll_main_color).getLayoutParams().height);

        typeTitle("开放日见闻");
        edit.findViewById(R.id.save_tv).performClick();
        // The save answers on another thread; idleUntil runs the looper and real time until the
        // activity finishes.
        idleUntil(() -> edit.isFinishing());

        // A new draft gets id 102 from the server.
        JSONObject saved = json(server.contributionApi.contribution("102"));
        assertEquals("开放日见闻", saved.getString("title"));
        assertEquals("<p>发射场开放</p>" + A + B, saved.getString("htmlContent"));
        // References are joined with ##, and the media-host image keeps only its file name.
        assertEquals("a.jpg##http://img.example/b.png", saved.getString("reference"));
        // Saving a draft sends status and commitStatus "0"; a release sends commitStatus "1".
        assertEquals("0", saved.getString("status"));
        assertEquals("0", saved.getString("commitStatus"));
        assertEquals("u7", saved.getString("userId"));
        assertEquals("保存草稿成功", ShadowToast.getTextOfLatestToast());
        // Exactly one refresh script reached the list page.
        assertEquals(Arrays.asList("javascript:dropdown()"), page.scripts);
    }

    @Test
    public void saveRefusesEmptyTitleLongTitleAndEmptyBody() throws Exception {
        openEditor("");
        typeBody("<p>正文</p>");
        edit.findViewById(R.id.save_tv).performClick();
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        // 101 copies of one character, one over the 100 limit.
        typeTitle(new String(new char[101]).replace('\0', '长'));
        edit.findViewById(R.id.save_tv).performClick();
        assertEquals("标题不能超过100个字符", ShadowToast.getTextOfLatestToast());
        // A body holding only an image counts as empty.
        typeBody(B);
        typeTitle("标题");
        edit.findViewById(R.id.save_tv).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // Runs the looper once, then checks that none of the three refusals sent a contribution
        // request.
        idleUntil(() -> true);
        assertTrue(server.requests("/appContribution/").isEmpty());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void draftLoadsIntoTheEditorRevokesEditsAndIsUpdated() throws Exception {
        openEditor("101");
        // Draft 101 arrives from the server asynchronously; a filled title means it has loaded.
        idleUntil(() -> text(edit, R.id.title_et).length() > 0);
        // The editor's HTML for the draft, with a styled img tag; the bodies typed below extend
        // this string.
        String loaded = "<p>开放日当天，市民可参观发射场。</p><img style = \"max-width:100%; object-fit:contain;\""
                + " src=\"http://media.example:9001/stream/stories/open.jpg\" />";
        assertEquals("文昌航天科普开放日", text(edit, R.id.title_et));
        assertEquals(loaded, editor.getHtml());

        typeBody(loaded + "<p>一</p>");
        typeBody(loaded + "<p>一</p><p>二</p>");
        // Each revoke steps back one reported body: from two added paragraphs to one, then to the
        // loaded draft.
        edit.findViewById(R.id.button_revoke).performClick();
        assertEquals(loaded + "<p>一</p>", editor.getHtml());
        edit.findViewById(R.id.button_revoke).performClick();
        assertEquals(loaded, editor.getHtml());

        typeBody(loaded + "<p>三</p>");
        edit.findViewById(R.id.save_tv).performClick();
        idleUntil(() -> edit.isFinishing());
        JSONObject saved = json(server.contributionApi.contribution("101"));
        assertEquals(loaded + "<p>三</p>", saved.getString("htmlContent"));
        assertEquals("open.jpg", saved.getString("reference"));
        // Updating draft 101 must not create draft 102.
        assertNull(server.contributionApi.contribution("102"));
    }

    @Test
    public void pictureAndVideoButtonsInsertTheUploadedFiles() throws Exception {
        openEditor("");
        // With focus still on the title, the image button only shows a toast and starts nothing.
        edit.findViewById(R.id.button_image).performClick();
        assertEquals("标题无法插入图片", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(edit));

        // Granted first so the picker starts with no permission request in between.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // a tap on the body focuses it (Robolectric's WebView has no size, so it takes no focus itself)
        editor.getOnFocusChangeListener().onFocusChange(editor, true);
        edit.findViewById(R.id.button_image).performClick();
        Intent pick = nextStarted(edit);
        assertEquals(PictureSelectActivity.class.getName(), pick.getComponent().getClassName());
        // type 2 asks the picker for an image; the video button below asks with 4, and the cover
        // slots ask with 3.
        assertEquals(2, pick.getIntExtra("type", 0));
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("imgPath", "http://upload.example:9001/files/p.jpg"));
        // 'dachshund' is the alt text the editor sends with the image.
        assertEquals("javascript:RE.insertImage('http://upload.example:9001/files/p.jpg', 'dachshund');", lastScript());

        edit.findViewById(R.id.button_video).performClick();
        pick = nextStarted(edit);
        assertEquals(4, pick.getIntExtra("type", 0));
        // The video result is JSON whose data holds the video URL and then the poster URL, which
        // become insertVedio's url and thumb.
        String info = "{\"errorCode\":0,\"data\":[\"http://upload.example:9001/files/v.mp4\",\"http://upload.example:9001/files/v.jpg\"]}";
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("videoInfo", info));
        assertEquals("javascript:RE.insertHTML('<video src=\"http://upload.example:9001/files/v.mp4\""
                + " poster=\"http://upload.example:9001/files/v.jpg\" controls=\"controls\"></video><br>');", lastScript());
    }

    /** The release form with the article extras, name and mobile filled in and released. */
    ReleaseActivity release(Intent article) {
        ReleaseActivity release = Robolectric.buildActivity(ReleaseActivity.class, article).setup().get();
        // Release stays disabled while only the name is filled.
        assertFalse(release.findViewById(R.id.release_tv).isEnabled());
        ((EditText) release.findViewById(R.id.name_et)).setText("王芳");
        assertFalse(release.findViewById(R.id.release_tv).isEnabled());
        ((EditText) release.findViewById(R.id.mobile_et)).setText("13800000000");
        ((EditText) release.findViewById(R.id.address_et)).setText("文昌市文城镇");
        assertTrue(release.findViewById(R.id.release_tv).isEnabled());
        int toasts = ShadowToast.shownToastCount();
        release.findViewById(R.id.release_tv).performClick();
        // The wait ends on either a toast, for a failure, or the success layout; callers check
        // which one.
        idleUntil(() -> ShadowToast.shownToastCount() > toasts
                || release.findViewById(R.id.release_success_layout).getVisibility() == View.VISIBLE);
        return release;
    }

    /**
     * The extras ReleaseActivity reads; "" and null both release as a new article in these tests.
     */
    static Intent article(String articleId) {
        return new Intent().putExtra("articleId", articleId).putExtra("title", "稿件").putExtra("htmlContent", "<p>稿件</p>")
                .putExtra("reference", "").putExtra("userId", "u7").putExtra("pagePath", PAGE);
    }

    @Test
    public void contributeReleasesWithContactAndGoesHome() throws Exception {
        openEditor("");
        typeBody("<p>投稿正文</p>" + A);
        typeTitle("投稿标题");
        // Contribute opens the release form with the article, and the reference is built the same
        // way as on save.
        edit.findViewById(R.id.contribution_tv).performClick();
        Intent opened = nextStarted(edit);
        assertEquals(ReleaseActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("a.jpg", opened.getStringExtra("reference"));

        ReleaseActivity release = release(opened);
        assertEquals(View.VISIBLE, release.findViewById(R.id.release_success_layout).getVisibility());
        assertEquals(View.GONE, release.findViewById(R.id.release_layout).getVisibility());
        JSONObject saved = json(server.contributionApi.contribution("102"));
        assertEquals("投稿标题", saved.getString("title"));
        assertEquals("<p>投稿正文</p>" + A, saved.getString("htmlContent"));
        assertEquals("1", saved.getString("commitStatus"));
        assertEquals("王芳", saved.getString("contactPerson"));
        assertEquals("13800000000", saved.getString("contactMobile"));
        assertEquals("文昌市文城镇", saved.getString("contactAddress"));
        assertEquals("u7", saved.getString("userId"));

        // Home finishes the form with RESULT_OK and refreshes the list page a second time; the
        // editor then finishes on that result.
        release.findViewById(R.id.home).performClick();
        assertTrue(release.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(release).getResultCode());
        assertEquals(Arrays.asList("javascript:dropdown()", "javascript:dropdown()"), page.scripts);
        shadowOf(edit).receiveResult(opened, Activity.RESULT_OK, null);
        assertTrue(edit.isFinishing());
    }

    @Test
    public void releaseFailsForUnknownIdAndAfterSuccessOffersAgainAndBack() throws Exception {
        // The server does not know 999, so the save fails, the form stays, and back returns
        // RESULT_CANCELED with no page refresh.
        ReleaseActivity failed = release(article("999"));
        assertEquals("保存稿件失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, failed.findViewById(R.id.release_layout).getVisibility());
        failed.findViewById(R.id.iv_back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(failed).getResultCode());
        assertTrue(page.scripts.isEmpty());

        // After a successful release, back returns RESULT_OK instead.
        ReleaseActivity updated = release(article("101"));
        assertEquals("1", json(server.contributionApi.contribution("101")).getString("commitStatus"));
        updated.findViewById(R.id.iv_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(updated).getResultCode());
        assertTrue(updated.isFinishing());

        ReleaseActivity created = release(article(null));
        // Again opens a fresh editor with an empty articleId, the same user and page, and finishes
        // the form.
        created.findViewById(R.id.again_tv).performClick();
        Intent again = nextStarted(created);
        assertEquals(EditActivity.class.getName(), again.getComponent().getClassName());
        JSONObject data = json(again.getStringExtra("data"));
        assertEquals("", data.getString("articleId"));
        assertEquals("u7", data.getString("userId"));
        assertEquals(PAGE, data.getString("pagePath"));
        assertTrue(created.isFinishing());
        assertEquals(3, page.scripts.size());
    }

    /**
     * The story's first image, which first-image mode uses as the cover.
     */
    static final String FIRST = "http://media.example:9001/stream/stories/first.jpg";

    /** CoverActivity with the story extras. */
    static CoverActivity openCover(String storyId) {
        Intent story = new Intent().putExtra("firstImg", FIRST).putExtra("storyId", storyId).putExtra("subId", "3")
                .putExtra("htmlContent", "<p>椰林</p>").putExtra("origination", "文昌新闻").putExtra("title", "椰林故事")
                .putExtra("content", "椰林").putExtra("userId", "u7").putExtra("reference", "first.jpg");
        return Robolectric.buildActivity(CoverActivity.class, story).setup().get();
    }

    /** Picks an image for the slot through PictureSelectActivity. */
    static void pick(Activity cover, int slot, String url) {
        cover.findViewById(slot).performClick();
        Intent pick = nextStarted(cover);
        assertEquals(PictureSelectActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(3, pick.getIntExtra("type", 0));
        shadowOf(cover).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("imgPath", url));
    }

    /** "发布" and confirm; the body posted, or null when nothing was sent. */
    JSONObject publish(Activity cover) throws Exception {
        // Both counts are taken before the tap, so only requests and toasts that follow it are
        // counted.
        int sent = server.requests("/subscribeCaibian/").size();
        int toasts = ShadowToast.shownToastCount();
        cover.findViewById(R.id.release_tv).performClick();
        // The confirm dialog's positive button sends the publish.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        // Each path these tests take ends in a toast, whether it posts, is refused or fails.
        idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        List<Request> posted = server.requests("/subscribeCaibian/");
        return posted.size() == sent ? null : json(posted.get(posted.size() - 1).text());
    }

    @Test
    public void coverWithThreeImagesIsPublishedToTheProcessCenter() throws Exception {
        // A null storyId publishes a new story, which the server numbers 2002.
        CoverActivity cover = openCover(null);
        cover.findViewById(R.id.three_img_rb).performClick();
        assertEquals(View.VISIBLE, cover.findViewById(R.id.three_cover_layout).getVisibility());
        assertEquals(View.GONE, cover.findViewById(R.id.big_cover_img).getVisibility());
        // Three-image mode with no image picked sends nothing.
        assertNull(publish(cover));
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());

        for (int i = 1; i <= 3; i++) {
            pick(cover, new int[]{R.id.little_cover_img1, R.id.little_cover_img2, R.id.little_cover_img3}[i - 1],
                    "http://upload.example:9001/files/c" + i + ".jpg");
        }
        publish(cover);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(cover.isFinishing());
        // On success the cover screen finishes with result code 400.
        assertEquals(400, shadowOf(cover).getResultCode());
        JSONObject story = json(server.contributionApi.story("2002"));
        // The three picked covers are joined with ## in slot order, and coverType 3 marks
        // three-image mode.
        assertEquals("http://upload.example:9001/files/c1.jpg##http://upload.example:9001/files/c2.jpg"
                + "##http://upload.example:9001/files/c3.jpg", story.getString("coverLists"));
        assertEquals(3, story.getInt("coverType"));
        assertEquals(0, story.getInt("defaultCoverSwitch"));
        assertEquals("椰林故事", story.getString("title"));
        assertEquals("first.jpg", story.getString("reference"));
        assertEquals("u7", story.getString("userId"));
    }

    @Test
    public void coverModeDecidesCoverListsWhenEditingAStory() throws Exception {
        CoverActivity cover = openCover("2001");
        // First-image mode uses FIRST as the cover, sets defaultCoverSwitch to 1 and makes the big
        // cover not clickable.
        cover.findViewById(R.id.first_img_rb).performClick();
        assertFalse(cover.findViewById(R.id.big_cover_img).isClickable());
        JSONObject sent = publish(cover);
        assertEquals(FIRST, sent.getString("coverLists"));
        assertEquals(1, sent.getInt("defaultCoverSwitch"));
        assertEquals("1", sent.getString("isSubmit"));
        assertEquals(FIRST, json(server.contributionApi.story("2001")).getString("coverLists"));

        cover = openCover("2001");
        // No-image mode sends no coverLists at all.
        cover.findViewById(R.id.no_img_rb).performClick();
        sent = publish(cover);
        assertFalse(sent.has("coverLists"));
        assertEquals(0, sent.getInt("defaultCoverSwitch"));

        cover = openCover("2001");
        cover.findViewById(R.id.big_img_rb).performClick();
        assertTrue(cover.findViewById(R.id.big_cover_img).isClickable());
        // Big-image mode with no pick sends nothing; after a pick it sends that image with
        // coverType 2.
        assertNull(publish(cover));
        pick(cover, R.id.big_cover_img, "http://upload.example:9001/files/big.jpg");
        sent = publish(cover);
        assertEquals("http://upload.example:9001/files/big.jpg", sent.getString("coverLists"));
        assertEquals(2, sent.getInt("coverType"));

        cover = openCover("2001");
        cover.findViewById(R.id.three_img_rb).performClick();
        pick(cover, R.id.little_cover_img1, "http://upload.example:9001/files/one.jpg");
        // Switching to the single little image keeps the first slot's pick, hides the other slots
        // and sends coverType 1.
        cover.findViewById(R.id.little_img_rb).performClick();
        assertEquals(View.INVISIBLE, cover.findViewById(R.id.little_cover_img2).getVisibility());
        sent = publish(cover);
        assertEquals("http://upload.example:9001/files/one.jpg", sent.getString("coverLists"));
        assertEquals(1, sent.getInt("coverType"));

        // The server does not know 9999, so the publish fails and the screen stays open.
        cover = openCover("9999");
        publish(cover);
        assertEquals("发布失败", ShadowToast.getTextOfLatestToast());
        assertFalse(cover.isFinishing());
    }

    @Test
    public void previewShowsTheArticleAndSavesItToTheDraftBox() throws Exception {
        // The moni value saved under userInfo becomes the JSESSIONID cookie and the session field
        // of the draft.
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("moni", "S123").commit();
        Intent article = new Intent().putExtra("title", "预览标题").putExtra("diarys", "<p>预览正文</p>" + A)
                .putExtra("content", "预览正文").putExtra("reference", "a.jpg");
        WebDataActivity preview = Robolectric.buildActivity(WebDataActivity.class, article).setup().get();
        assertEquals("预览标题", text(preview, R.id.tv_title));
        assertEquals("预览标题", text(preview, R.id.title_tv1));
        WebView web = preview.findViewById(R.id.showdiarys);
        // The preview loads the body at the end of its HTML, after whatever the page puts before
        // it.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.endsWith("<p>预览正文</p>" + A));

        preview.findViewById(R.id.save_tv).performClick();
        idleUntil(() -> preview.isFinishing());
        assertEquals("上传稿件成功", ShadowToast.getTextOfLatestToast());
        assertEquals("JSESSIONID=S123", server.requests("/subscribeCaibian/addNewsToDraftBox").get(0).headers.get("cookie"));
        JSONObject draft = json(server.contributionApi.drafts().get(0));
        assertEquals("S123", draft.getString("session"));
        assertEquals("预览标题", draft.getString("title"));
        assertEquals("<p>预览正文</p>" + A, draft.getString("htmlContent"));
        assertEquals("a.jpg", draft.getString("reference"));
        // 4 matches the four characters of text in the article.
        assertEquals("4", draft.getString("wordCount"));
        Intent opened = nextStarted(preview);
        assertEquals(EditActivity.class.getName(), opened.getComponent().getClassName());
        // After the save to the draft box an empty editor opens.
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, opened).setup().get();
        assertEquals("", text(editor, R.id.title_et));
    }
}
