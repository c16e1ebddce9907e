/*
 * Exercises the question-and-answer robot screen that the page opens through Helper.jump. open
 * launches the main activity, follows it to RobotActivity and keeps its RecyclerView. ask types
 * into the question field, taps send and waits until the stub server's /qa reply has added rows
 * and the last one is laid out. Each question adds a question row and then an answer row, and
 * tests read these rows through their view holders. Answers are either plain text, which can be
 * read aloud through TextToSpeech, or a list of news items that open in a browser.
 */
package com.quavator.wenchangnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.quavator.wenchangnews.activity.MyPandoraEntryActivity;
import com.quavator.wenchangnews.robot.RobotActivity;
import com.quavator.wenchangnews.robot.adapter.RecyclerViewAdapter;
import com.quavator.wenchangnews.robot.bean.NewsAnswer;
import com.quavator.wenchangnews.robot.bean.RecycleBean;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

public class RobotTest extends AppTest {
    private RobotActivity robot;
    private RecyclerView rows;

    /** The screen as the page opens it through Helper.jump. */
    private void open() {
        MyPandoraEntryActivity main = launchMain(new Intent());
        new Helper().jump(main);
        // setup runs the lifecycle through resume, so the screen accepts input right away.
        robot = follow(main, RobotActivity.class).setup().get();
        rows = robot.findViewById(R.id.recycler_view);
    }

    /** Types the question, sends it and waits for the given number of rows. */
    private void ask(String question, int rowsAfter) {
        ((EditText) robot.findViewById(R.id.question_et)).setText(question);
        robot.findViewById(R.id.send_tv).performClick();
        // The item count alone is not enough: the last row's holder must also exist before its
        // views are read.
        idleUntil(() -> rows.getAdapter().getItemCount() == rowsAfter && row(rowsAfter - 1) != null);
    }

    private View row(int position) {
        RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(position);
        // Null when the row is not laid out, for example when it is scrolled off screen.
        return holder == null ? null : holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int shown(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    @Test
    public void askShowsQuestionAndNewsAnswerThatOpensTheNews() throws Exception {
        open();
        // The spaces around the question are trimmed before sending, and the field is cleared
        // afterwards.
        ask(" 航天 ", 2);

        assertEquals("航天", new JSONObject(server.requests("/qa").get(0).text()).getString("question"));
        assertEquals("", ((EditText) robot.findViewById(R.id.question_et)).getText().toString());
        assertEquals("航天", text(row(0), R.id.question_tv));
        // A question row hides the answer part of the shared row layout.
        assertEquals(View.GONE, shown(row(0), R.id.answer_layout));
        View answer = row(1);
        assertEquals("亲,为您找到的内容有:", text(answer, R.id.answer_tips_tv));
        // A news answer shows the tips text and the news list but hides the plain answer text and
        // the play button.
        assertEquals(View.GONE, shown(answer, R.id.answer_tv));
        assertEquals(View.GONE, shown(answer, R.id.play_answer_iv));
        ListView news = answer.findViewById(R.id.news_answer_lv);
        assertEquals(2, news.getAdapter().getCount());
        View first = news.getAdapter().getView(0, null, news);
        assertEquals("文昌航天发射场圆满完成发射任务", text(first, R.id.title));
        assertEquals("本地新闻网", text(first, R.id.site));
        assertEquals("2021-05-20 10:30", text(first, R.id.pub_time));
        // the picture comes from the server through Universal Image Loader (40 px wide; robot_icon is 48)
        ImageView pic = first.findViewById(R.id.news_pic);
        // The picture loads off the main thread, so wait until a bitmap of the server picture's
        // width replaces the placeholder.
        idleUntil(() -> {
            Drawable d = pic.getDrawable();
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 40;
        });

        // Clicking the item at position 1 opens its url with ACTION_VIEW.
        news.performItemClick(first, 1, 1);
        Intent view = nextStarted(robot);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.news.example/news/102.html", view.getDataString());
    }

    @Test
    public void resendAsksTheQuestionAgain() throws Exception {
        open();
        ask("文昌在哪里？", 2);
        assertEquals("文昌市位于海南岛东北部，东、南、北三面临海。", text(row(1), R.id.answer_tv));

        // The edit link on the question row sends the same question again, adding a second
        // question and answer pair.
        row(0).findViewById(R.id.click_edit_tv).performClick();
        idleUntil(() -> rows.getAdapter().getItemCount() == 4);

        assertEquals(2, server.requests("/qa").size());
        assertEquals("文昌在哪里？", new JSONObject(server.requests("/qa").get(1).text()).getString("question"));
        // Rows 2 and 3 may be off screen, so scroll before reading their holders.
        rows.scrollToPosition(3);
        idleUntil(() -> row(3) != null);
        assertEquals("文昌在哪里？", text(row(2), R.id.question_tv));
        assertEquals("文昌市位于海南岛东北部，东、南、北三面临海。", text(row(3), R.id.answer_tv));
    }

    @Test
    public void playReadsTheAnswerAloud() {
        open();
        ask("怎么投稿", 2);
        row(1).findViewById(R.id.play_answer_iv).performClick();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The first tap creates the engine; once init reports success the answer text is spoken
        // and no toast appears.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS); // the speech engine binds

        assertEquals(text(row(1), R.id.answer_tv), tts.getLastSpokenText());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playWithoutSpeechEngineToasts() {
        open();
        ask("怎么投稿", 2);
        View play = row(1).findViewById(R.id.play_answer_iv);
        play.performClick();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // After a failed init, the next tap only shows a toast and speaks nothing.
        tts.getOnInitListener().onInit(TextToSpeech.ERROR);
        play.performClick();

        assertEquals("语音组件未安装", ShadowToast.getTextOfLatestToast());
        assertEquals(null, tts.getLastSpokenText());
    }

    @Test
    public void emptyQuestionIsNotSentAndBackCloses() {
        open();
        ((EditText) robot.findViewById(R.id.question_et)).setText("  ");
        robot.findViewById(R.id.send_tv).performClick();
        // Runs pending main-looper work so any request or row would already have appeared.
        idleUntil(() -> true);
        assertEquals("请输入您的问题", ShadowToast.getTextOfLatestToast());
        // A blank question adds no rows and makes no /qa request.
        assertEquals(0, rows.getAdapter().getItemCount());
        assertTrue(server.requests("/qa").isEmpty());

        robot.findViewById(R.id.back_iv).performClick();
        assertTrue(robot.isFinishing());
    }

    /** One recycled holder takes question, news and text rows in turn; each shows only its own views. */
    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void recycledHolderShowsTheRowKindOfEachBind() {
        open();
        NewsAnswer news = new Gson().fromJson("{\"matchType\":4,\"answer\":\"n\",\"newsStr\":[{\"answer\":\"标题\","
                + "\"website_name\":\"站\",\"pubtime_str\":\"t\",\"url\":\"http://www.news.example/1\"}]}", NewsAnswer.class);
        NewsAnswer plain = new Gson().fromJson("{\"matchType\":1,\"answer\":\"回答\"}", NewsAnswer.class);
        // The adapter is built directly over a question, a news answer with matchType 4 and a
        // plain answer with matchType 1.
        RecyclerView.Adapter adapter = new RecyclerViewAdapter(robot,
                Arrays.asList(new RecycleBean("问题"), new RecycleBean(news), new RecycleBean(plain)), null, null);
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(robot), 0);
        View row = holder.itemView;

        // Binding the news row first and then the others shows that each bind resets the
        // visibilities the previous bind set.
        adapter.bindViewHolder(holder, 1);
        assertEquals(View.GONE, shown(row, R.id.question_layout));
        assertEquals(View.VISIBLE, shown(row, R.id.news_answer_lv));
        assertEquals(View.GONE, shown(row, R.id.answer_tv));

        adapter.bindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, shown(row, R.id.question_layout));
        assertEquals(View.GONE, shown(row, R.id.answer_layout));
        assertEquals("问题", text(row, R.id.question_tv));

        adapter.bindViewHolder(holder, 2);
        // The plain answer shows its text and play button and hides the news list that the earlier
        // news bind left visible.
        assertEquals(View.GONE, shown(row, R.id.question_layout));
        assertEquals(View.VISIBLE, shown(row, R.id.answer_layout));
        assertEquals(View.VISIBLE, shown(row, R.id.answer_tv));
        assertEquals(View.VISIBLE, shown(row, R.id.play_answer_iv));
        assertEquals(View.GONE, shown(row, R.id.news_answer_lv));
        assertEquals("回答", text(row, R.id.answer_tv));
    }
}
