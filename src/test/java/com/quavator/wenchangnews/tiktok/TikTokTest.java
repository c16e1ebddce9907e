/*
 * Tests the short-video screen TikTok2Activity against the stub server held by AppTest, reading
 * its state through server.videoApi and its request log through server.requests. feed() posts to
 * the server for page 1 of the video feed as user 3 and keeps only its data array. build() hands
 * each item to Helper.startPagePlay, then follows to the activity and sets it up. Robolectric's
 * media player records every data source it is given in played, so a test can tell a network URL
 * from a preloaded cache file. The tests cover playback and preload, the comment sheet's paging
 * and replies, likes, follows, share, the script run when the screen closes, and feed paging.
 */
package com.quavator.wenchangnews.tiktok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.android.volley.RequestQueue;
import com.quavator.wenchangnews.AppTest;
import com.quavator.wenchangnews.Helper;
import com.quavator.wenchangnews.MyApp;
import com.quavator.wenchangnews.R;
import com.quavator.wenchangnews.activity.MyPandoraEntryActivity;
import com.quavator.wenchangnews.tiktok.bean.BaseCommentBean;
import com.quavator.wenchangnews.tiktok.bean.FirstLevelBean;
import com.quavator.wenchangnews.tiktok.bean.SecondLevelBean;
import com.quavator.wenchangnews.tiktok.cache.PreloadManager;
import com.quavator.wenchangnews.tiktok.cache.ProxyVideoCacheManager;
import com.quavator.wenchangnews.tiktok.comment.CommentDialogMutiAdapter;
import com.quavator.wenchangnews.tiktok.comment.InputTextMsgDialog;
import com.quavator.wenchangnews.util.TimeUtils;
import com.quavator.wenchangnews.view.BottomCirTraDialog;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.Request;
import stubserver.Response;

public class TikTokTest extends AppTest {
    /**
     * The logged-in user 3 matches the loginUserId in feed() and the user checked in the server's
     * like and follow records.
     */
    static final String USER = "{\"user_id\":3,\"person_name\":\"小文\",\"imgurl\":\"\"}";
    /**
     * Video n of the served feed lives at V + n + ".mp4".
     */
    static final String V = "http://media.example:9001/shortvideo/v";
    /**
     * Data sources in the order the player received them; the tests read the last as the one now
     * playing.
     */
    final List<DataSource> played = new ArrayList<>();

    @Before
    public void player() throws Exception {
        resetStatics(PreloadManager.class);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            // Each source is reported as 1000 ms long with no preparation delay, so playback
            // starts as soon as the looper runs.
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        launchMain(new Intent());
    }

    /** A client's JSON post to the server, its answer. */
    static String call(String path, String json) throws Exception {
        // setDoOutput turns the HttpURLConnection into a POST; an HTTP error status throws when
        // the answer stream is opened.
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.example:9001/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            // The "\A" delimiter makes next() return the whole body as one token; an empty body
            // would throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** What the page holds: a page of the server's feed as {"data":[…]}. */
    static String videoData(String path, String query) throws Exception {
        // Any other fields of the server's answer are dropped, leaving the shape the page passes
        // on.
        return new JSONObject().put("data", new JSONObject(call(path, query)).getJSONArray("data")).toString();
    }

    static String feed() throws Exception {
        return videoData("blog/getBlogVedio", "{\"pageNum\":1,\"pageSize\":10,\"loginUserId\":3}");
    }

    /** TikTok2Activity as the page opens it: Helper.startPagePlay with each item of its feed, opening once all have come. */
    static ActivityController<TikTok2Activity> build(String videoData, int index, int page, String userInfo, int videoType, String otherUid) throws Exception {
        JSONArray items = new JSONObject(videoData).getJSONArray("data");
        Helper helper = new Helper();
        for (int i = 0; i < items.length(); i++) {
            helper.startPagePlay(MyPandoraEntryActivity.context, items.getJSONObject(i).toString(), index, page, items.length(), userInfo, videoType, otherUid);
        }
        // setup() runs the activity through create, start and resume before it is returned.
        return follow(MyPandoraEntryActivity.context, TikTok2Activity.class).setup();
    }

    static TikTok2Activity open(String videoData, int index) throws Exception {
        return build(videoData, index, 1, USER, 1, "").get();
    }

    /**
     * Only pages the ViewPager has already created are children, so asking for a page far from the
     * current one fails with AssertionError.
     */
    static Tiktok2Adapter.ViewHolder page(TikTok2Activity a, int position) {
        ViewGroup pager = a.findViewById(R.id.vvp);
        for (int i = 0; i < pager.getChildCount(); i++) {
            Tiktok2Adapter.ViewHolder holder = (Tiktok2Adapter.ViewHolder) pager.getChildAt(i).getTag();
            if (holder.mPosition == position) {
                return holder;
            }
        }
        throw new AssertionError("no page " + position);
    }

    /**
     * The file path the proxy cache would store url in, used to recognise playback from a
     * preloaded file.
     */
    static String cached(String url) {
        return ProxyVideoCacheManager.getCacheFile(RuntimeEnvironment.getApplication(), url).getAbsolutePath();
    }

    @Test
    public void playsThePageAtIndexThenTheNextFromItsPreloadedFile() throws Exception {
                TikTok2Activity a = open(feed(), 2);
        idleUntil(() -> a.mVideoView.isPlaying());
        assertEquals("清晨的码头", page(a, 2).contentTv.getText().toString());
        DataSource first = played.get(played.size() - 1);
        // Index 2 is V3.mp4; it may play from the network or from cache, depending on whether the
        // preload finished first.
        assertTrue(first.equals(DataSource.toDataSource(V + "3.mp4")) || first.equals(DataSource.toDataSource(cached(V + "3.mp4"))));
        assertEquals(a.mVideoView.getParent(), page(a, 2).mPlayerContainer);

        // Waiting until the next video, V1.mp4, is fully preloaded means page 3 must play it from
        // that file.
        idleUntil(() -> new java.io.File(cached(V + "1.mp4")).isFile());
        ViewPager pager = a.findViewById(R.id.vvp);
        // The single video view must move into page 3's container when the page changes.
        pager.setCurrentItem(3);
        idleUntil(() -> a.mVideoView.isPlaying());
        assertEquals(DataSource.toDataSource(cached(V + "1.mp4")), played.get(played.size() - 1));
        assertEquals(a.mVideoView.getParent(), page(a, 3).mPlayerContainer);
    }

    /**
     * The latest dialog must be the showing bottom sheet; its RecyclerView holds the comments.
     */
    static RecyclerView sheetList() {
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
        return sheet.findViewById(R.id.dialog_bottomsheet_rv_lists);
    }

    static List<MultiItemEntity> rows(RecyclerView list) {
        return ((CommentDialogMutiAdapter) list.getAdapter()).getData();
    }

    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Idling lets the RecyclerView lay out the scrolled-to row; before that,
        // findViewHolderForAdapterPosition would give null.
        shadowOf(getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void clickRow(RecyclerView list, int position, int id) {
        row(list, position).findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The first ten comments, then scrolled to the end: the other two. */
    static void loadAll(RecyclerView list) {
        // The first request brings ten comments, and scrolling to the last row asks for the second
        // page, which brings two, giving twelve in all.
        idleUntil(() -> rows(list).size() >= 10);
        list.scrollToPosition(rows(list).size() - 1);
        idleUntil(() -> rows(list).size() == 12);
    }

    static String types(RecyclerView list) {
        StringBuilder b = new StringBuilder();
        for (MultiItemEntity row : rows(list)) {
            b.append(row.getItemType());
        }
        return b.toString();
    }

    @Test
    public void commentsLoadTenAtATimeAndMoreShowsReplies() throws Exception {
        TikTok2Activity a = open(feed(), 0);
        page(a, 0).commentTv.performClick();
        RecyclerView list = sheetList();
        loadAll(list);
        // Type 1 rows are top-level comments, so all twelve loaded rows are comments with no
        // replies shown yet.
        assertEquals("111111111111", types(list));
        FirstLevelBean newest = (FirstLevelBean) rows(list).get(0);
        assertEquals("第12条评论", newest.getContent());
        TextView time = row(list, 0).findViewById(R.id.tv_time);
        // The row shows its time as year-month-day hours:minutes.
        assertEquals("2024-05-12 09:21", time.getText().toString());
        // Scrolling to the end once all twelve are loaded must not ask again, so there are still
        // two requests, the second for pageNo 2.
        list.scrollToPosition(11);
        shadowOf(getMainLooper()).idle();
        List<Request> asked = server.requests("/activities/getActivitiesComments");
        assertEquals(2, asked.size());
        assertTrue(asked.get(1).text().contains("\"pageNo\":2"));

        clickRow(list, 0, R.id.click_more_tv);
        idleUntil(() -> rows(list).size() == 15);
        // Expanding the first comment gives 15 rows: the comment, its two replies of type 2, one
        // row of type 3, then the other eleven comments.
        assertEquals("122311111111111", types(list));
        TextView reply = row(list, 2).findViewById(R.id.tv_user_name);
        assertEquals("李华 回复 王小明", reply.getText().toString());

        ((ViewPager) a.findViewById(R.id.vvp)).setCurrentItem(1, false);
        page(a, 1).commentTv.performClick();
        idleUntil(() -> server.requests("/activities/getActivitiesComments").size() == 3);
        assertEquals("4", types(list));
    }

    /**
     * Types text into the input dialog, which must be the latest and showing, and confirms it.
     */
    static void send(String text) {
        Dialog input = ShadowDialog.getLatestDialog();
        assertTrue(input instanceof InputTextMsgDialog && input.isShowing());
        ((EditText) input.findViewById(R.id.et_input_message)).setText(text);
        input.findViewById(R.id.confirm_btn).performClick();
    }

    /**
     * Gives the index of the first comment row with exactly this content, or -1 when there is
     * none; rows that are not comments are skipped.
     */
    static int rowOf(RecyclerView list, String content) {
        for (int i = 0; i < rows(list).size(); i++) {
            MultiItemEntity row = rows(list).get(i);
            if (row instanceof BaseCommentBean && content.equals(((BaseCommentBean) row).getContent())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void commentRepliesLikesAndDeletes() throws Exception {
        TikTok2Activity a = open(feed(), 0);
        TextView count = page(a, 0).commentTv;
        count.performClick();
        RecyclerView list = sheetList();
        loadAll(list);

        ((View) list.getParent()).findViewById(R.id.rl_comment).performClick();
        send("我也来说两句");
        idleUntil(() -> rowOf(list, "我也来说两句") == 0);
        // The page's comment count goes from 12 to 13, and video 101's comments on the server
        // include the new text.
        assertEquals("13", count.getText().toString());
        assertTrue(server.videoApi.comments(101).contains("我也来说两句"));

        // The replies of the newest comment appear only after expanding it; tapping the reply
        // "说得好" answers it.
        clickRow(list, rowOf(list, "第12条评论"), R.id.click_more_tv);
        idleUntil(() -> rowOf(list, "说得好") > 0);
        clickRow(list, rowOf(list, "说得好"), R.id.rl_group);
        send("回复王小明");
        idleUntil(() -> rowOf(list, "回复王小明") > 0);
        SecondLevelBean reply = (SecondLevelBean) rows(list).get(rowOf(list, "回复王小明"));
        assertEquals(1, reply.getIsReply());
        // The new reply is marked as a reply to a reply and is stored third under comment 1012.
        assertEquals(Arrays.asList("说得好", "同意楼上", "回复王小明"), server.videoApi.comments(1012));

        FirstLevelBean mine = (FirstLevelBean) rows(list).get(0);
        // Liking the user's own new comment sets its like flag, shows a count of 1 and records
        // user 3's like on the server.
        clickRow(list, 0, R.id.ll_like);
        idleUntil(() -> mine.getIsLike());
        assertEquals("1", ((TextView) row(list, 0).findViewById(R.id.tv_like_count)).getText().toString());
        assertTrue(server.videoApi.likesComment(mine.getCommentId(), 3));

        // Delete first asks for confirmation; the positive button removes the row and the server's
        // copy.
        clickRow(list, 0, R.id.tv_delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认删除?", ((TextView) confirm.findViewById(R.id.title)).getText().toString());
        confirm.findViewById(R.id.positive).performClick();
        idleUntil(() -> rowOf(list, "我也来说两句") < 0);
        assertTrue(!server.videoApi.comments(101).contains("我也来说两句"));
    }

    @Test
    public void likeAndFollowReachTheServerAndFollowHoldsOnTheUsersOtherPages() throws Exception {
        TikTok2Activity a = open(feed(), 0);
        Tiktok2Adapter.ViewHolder first = page(a, 0);
        // Video 101 starts at 2 likes; each tap toggles between 3 and 2 and the server's record
        // follows it.
        assertEquals("2", first.likeTv.getText().toString());
        first.likeView.performClick();
        idleUntil(() -> "3".equals(first.likeTv.getText().toString()));
        assertTrue(server.videoApi.likes(101, 3));
        first.likeView.performClick();
        idleUntil(() -> "2".equals(first.likeTv.getText().toString()));
        assertFalse(server.videoApi.likes(101, 3));

        // Page 3 belongs to the same author, user 1, so following from page 0 must also hide the
        // follow icon there.
        Tiktok2Adapter.ViewHolder sameUser = page(a, 3);
        assertEquals(View.VISIBLE, sameUser.followIv.getVisibility());
        first.followIv.performClick();
        idleUntil(() -> first.followIv.getVisibility() == View.GONE);
        assertTrue(server.videoApi.follows(1, 3));
        ((ViewPager) a.findViewById(R.id.vvp)).setCurrentItem(3, false);
        assertEquals(View.GONE, sameUser.followIv.getVisibility());

        // A null userInfo means no one is logged in: a like runs isLogins() in the page, closes
        // the screen and leaves the server untouched.
        TikTok2Activity guest = build(feed(), 0, 1, null, 1, "").get();
        page(guest, 0).likeView.performClick();
        assertTrue(pageScripts().contains("isLogins()"));
        assertTrue(guest.isFinishing());
        assertFalse(server.videoApi.likes(101, 3));
    }

    @Test
    public void shareSendsTheWeChatRequestWithTheAppId() throws Exception {
        TikTok2Activity a = open(feed(), 1);
        page(a, 1).shareTv.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BottomCirTraDialog);
        GridView grid = dialog.findViewById(R.id.dialog_list);
        // The share grid has two entries, and entry 0 is WeChat.
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        List<String> sdk = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) {
            sdk.add(item.msg);
        }
        // The SDK's log is the only trace of the request here: its first line must carry the
        // configured app id.
        assertTrue(sdk.toString(), sdk.get(0).contains("appId = wx0000000000000000"));
        // WeChat is not installed here: the SDK refuses to hand the request on
        assertTrue(sdk.contains("sendReq failed for wechat app signature check failed"));
    }

    @Test
    public void closingHandsThePageTheChangedFeedAndClearsTheCache() throws Exception {
        // The controller is kept so the test can drive the activity through to destroy.
        ActivityController<TikTok2Activity> feed = build(feed(), 0, 1, USER, 1, "");
        TikTok2Activity a = feed.get();
        page(a, 0).likeView.performClick();
        idleUntil(() -> "3".equals(page(a, 0).likeTv.getText().toString()));
        File cache = ProxyVideoCacheManager.getCacheDir(a);
        idleUntil(() -> cache.isDirectory());
        a.findViewById(R.id.tiktok_finish_iv).performClick();
        assertTrue(a.isFinishing());
        feed.pause().stop().destroy();
        // Destroying the screen removes the video cache directory.
        assertFalse(cache.exists());
        String script = pageScripts().get(pageScripts().size() - 1);
        assertTrue(script, script.startsWith("exitVideo([") && script.endsWith("],0,1)"));
        // "exitVideo(" is 10 characters and ",0,1)" is 5, so this substring keeps just the JSON
        // array with its brackets.
        JSONArray all = new JSONArray(script.substring(10, script.length() - 5));
        assertEquals(10, all.length());
        // All ten feed items are handed back, and the first carries the like made above: newLike
        // true with 3 likes.
        assertTrue(all.getJSONObject(0).getBoolean("newLike"));
        assertEquals(3, all.getJSONObject(0).getInt("newLikes_num"));

        String mine = videoData("search/getMyVideoInfo", "{\"pageNum\":1,\"pageSize\":10,\"user_id\":3,\"loginUserId\":3}");
        // Video type 2 with the user's own videos switches the script to exitVideopername,
        // starting at item 105 and ending with 1 and 2.
        build(mine, 1, 1, USER, 2, "").pause().stop().destroy();
        script = pageScripts().get(pageScripts().size() - 1);
        // opened within 3 of the end, the feed already asked for page 2
        assertTrue(script, script.startsWith("exitVideopername([{\"auto_id\":105") && script.endsWith("],1,2)"));
    }

    @Test
    public void aMoreRowFollowsUpToEighteenRepliesAndRowsKnowTheirPlace() throws Exception {
        // 16 replies go to comment 1012, which with its existing two makes 18; the other 19 go to
        // comment 1011.
        for (int i = 0; i < 35; i++) {
            int pid = i < 16 ? 1012 : 1011;
            call("activities/addComment", "{\"pid\":" + pid + ",\"type\":1,\"userId\":4,\"receiverId\":1,\"content\":\"回复" + i + "\"}");
        }
        TikTok2Activity a = open(feed(), 0);
        page(a, 0).commentTv.performClick();
        RecyclerView list = sheetList();
        loadAll(list);
        clickRow(list, 0, R.id.click_more_tv);
        // After expanding the first comment there are 31 rows: 12 comments, 18 replies and one
        // type-3 row.
        idleUntil(() -> rows(list).size() == 31);
        // Row 20 is now the second comment; expanding it adds its 19 replies with no type-3 row
        // after them, giving 50 rows.
        clickRow(list, 20, R.id.click_more_tv);
        idleUntil(() -> rows(list).size() == 50);
        StringBuilder expected = new StringBuilder("1");
        for (int i = 0; i < 39; i++) {
            expected.append(i < 18 ? "2" : i == 18 ? "3" : i == 19 ? "1" : "2");
        }
        assertEquals(expected + "1111111111", types(list));
        assertEquals(20, ((FirstLevelBean) rows(list).get(0)).getPositionCount());
        assertEquals(41, ((FirstLevelBean) rows(list).get(20)).getPositionCount());
        // Row 39 is the last of those 19 replies: child 18 counting from 0, under top-level
        // comment 1 counting from 0.
        SecondLevelBean last = (SecondLevelBean) rows(list).get(39);
        assertEquals(1, last.getPosition());
        assertEquals(18, last.getChildPosition());
    }

    @Test
    public void feedPagesAreFetchedOnceAtATimeAndAFailedPageIsAskedAgain() throws Exception {
        // Opening at item 6 of 10 puts the end of page 1 near, so moving on asks for page 2.
        TikTok2Activity a = open(feed(), 6);
        ViewPager pager = a.findViewById(R.id.vvp);
        AtomicInteger answered = new AtomicInteger();
        // Counts finished feed requests through Volley's request queue, so the test can wait for
        // the failing answer to arrive.
        MyApp.getQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED && request.getUrl().contains("getBlogVedio")) {
                answered.incrementAndGet();
            }
        });
        // Page 2 answers 500 once; after reset, moving to item 8 asks for page 2 again and the
        // pager grows from 10 to 13.
        server.route("/blog/getBlogVedio", r -> Response.status(500, "down"));
        pager.setCurrentItem(7, false);
        idleUntil(() -> answered.get() == 1);
        server.reset();
        pager.setCurrentItem(8, false);
        idleUntil(() -> pager.getAdapter().getCount() == 13);
        pager.setCurrentItem(10, false);
        pager.setCurrentItem(11, false);
        // Reaching items 10 and 11 asks once for page 3; the two recorded requests are page 2 and
        // then page 3, and the count stays 13.
        idleUntil(() -> server.requests("/blog/getBlogVedio").size() == 2);
        shadowOf(getMainLooper()).idle();
        List<Request> asked = server.requests("/blog/getBlogVedio");
        assertTrue(asked.get(0).text().contains("\"pageNum\":2"));
        assertTrue(asked.get(1).text().contains("\"pageNum\":3"));
        assertEquals(13, pager.getAdapter().getCount());
    }

    @Test
    public void playsTheFirstOfTheVideoUrlsAndReadsCommentTimes() throws Exception {
        // blog_info_videos holds the two URLs as a quoted list inside a string, and only the
        // first, V2.mp4, is expected to play.
        String two = "[\\\"" + V + "2.mp4\\\",\\\"" + V + "3.mp4\\\"]";
        JSONObject video = new JSONObject().put("auto_id", 201).put("user_id", 1).put("content", "两段")
                .put("blog_info_videos", two).put("comment_num", 0).put("newLikes_num", 0);
        TikTok2Activity a = open(new JSONObject().put("data", new JSONArray().put(video)).toString(), 0);
        idleUntil(() -> a.mVideoView.isPlaying());
        DataSource source = played.get(played.size() - 1);
        assertTrue(source.equals(DataSource.toDataSource(V + "2.mp4")) || source.equals(DataSource.toDataSource(cached(V + "2.mp4"))));

        // date2TimeStamp reads year-month-day hours:minutes:seconds in the default time zone, as
        // GregorianCalendar does, and gives 0 for text it cannot read.
        long expected = new GregorianCalendar(2024, Calendar.MAY, 13, 10, 0, 0).getTimeInMillis();
        assertEquals(expected, TimeUtils.date2TimeStamp("2024-05-13 10:00:00"));
        assertEquals(0, TimeUtils.date2TimeStamp("13.05.2024"));
    }
}
