/*
 * Tests the log posts that the page triggers through Helper, covering news reading time,
 * operations, module access and app use, plus the VR results that arrive through onActivityResult.
 * Each log is read back as the stub log server decrypted and recorded it. Each test builds the
 * main screen with main(), calls Helper as the page would, and waits with onlyRecord, which also
 * asserts that exactly one record reached the path. Logs kept while the screen is in the
 * background are posted only by a later launch, once statics are reset and consent is stored. The
 * last test builds the form by hand to exercise the server's token check.
 */
package com.quavator.wenchangnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.quavator.wenchangnews.activity.MyPandoraEntryActivity;
import com.quavator.wenchangnews.util.DesUtil;
import com.quavator.wenchangnews.util.MD5Util;
import com.quavator.wenchangnews.util.MyUrl;
import com.quavator.wenchangnews.util.PostLog;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.LogApi;

/** The reading-time, VR and module/operation/use logs the page asks for through Helper, as the log server decrypts them. */
public class LogTest extends AppTest {
    /**
     * startParam payload: news id 7 and the URL its reading log is posted to.
     */
    private static final String NEWS = "{\"news_id\":\"7\",\"submit_url\":\"http://api.news.example:10018/log_api/newsLog\"}";

    private ActivityController<MyPandoraEntryActivity> main() {
        return Robolectric.buildActivity(MyPandoraEntryActivity.class, new Intent()).setup();
    }

    /**
     * Waits for the first record on the path, then fails if more than one is present at that
     * moment.
     */
    private JSONObject onlyRecord(String path) throws Exception {
        idleUntil(() -> !server.logApi.records(path).isEmpty());
        LogApi.Record only = server.logApi.records(path).get(0);
        assertEquals(1, server.logApi.records(path).size());
        return new JSONObject(only.json);
    }

    @Test
    public void readingTimeLeavesOutPausesAndCarriesDeviceFields() throws Exception {
        ActivityController<MyPandoraEntryActivity> c = main();
        new Helper().startParam(NEWS);
        Thread.sleep(100);
        // before is taken just ahead of pause and pausedAtMost just after resume, so the true
        // pause lies between 400 ms and pausedAtMost.
        long before = new Date().getTime();
        c.pause();
        Thread.sleep(400);
        c.resume();
        long pausedAtMost = new Date().getTime() - before;
        new Helper().endParam("7");
        JSONObject log = onlyRecord("/log_api/newsLog");
        // lt - ft is the whole span and duration is the time counted, so their difference is the
        // paused time left out, e.g. ft 0, lt 600 and duration 200 give 400.
        long paused = log.getLong("lt") - log.getLong("ft") - log.getLong("duration");
        assertTrue("paused " + paused, paused >= 400 && paused <= pausedAtMost);
        assertEquals("7", log.getString("news_id"));
        assertEquals(Build.MODEL, log.getString("df"));
        assertEquals(Build.VERSION.RELEASE, log.getString("ov"));
        assertEquals("android", log.getString("of"));
    }

    @Test
    public void endForAnotherNewsPostsNothingAndDropsTheOpenView() throws Exception {
        main();
        new Helper().startParam(NEWS);
        // endParam for id 8 while 7 is open posts nothing. The later endParam("7") then also posts
        // nothing, so the mismatched end dropped the open view.
        new Helper().endParam("8");
        new Helper().endParam("7");
        LaunchTest.idleFor(500);
        assertTrue(server.requests("/log_api/newsLog").isEmpty());
    }

    @Test
    public void logsKeptInBackgroundAreSentByTheNextLaunch() throws Exception {
        ActivityController<MyPandoraEntryActivity> c = main();
        new Helper().startParam(NEWS);
        new Helper().operationRecordsLogs(c.get(), "{\"operation_id\":\"2\",\"news_id\":\"7\"}");
        new Helper().useLogByAppName(c.get(), "{\"app_name\":\"新闻\"}");
        // After pause and stop with three logs pending, nothing has been posted 300 ms later.
        c.pause().stop();
        LaunchTest.idleFor(300);
        assertTrue(server.requests("/log_api/newsLog").isEmpty());
        assertTrue(server.requests("/log_api/operationRecordsLog").isEmpty());

        // Resetting statics stands for a new process; isAgree is stored so that the next launch
        // posts the kept logs.
        resetStatics(MyPandoraEntryActivity.class, PostLog.class);
        RuntimeEnvironment.getApplication().getSharedPreferences("info", Context.MODE_PRIVATE).edit().putBoolean("isAgree", true).commit();
        main();
        JSONObject news = onlyRecord("/log_api/newsLog");
        // A reading log sent on the later launch has duration equal to lt - ft, so no pause is
        // deducted.
        assertEquals(news.getLong("lt") - news.getLong("ft"), news.getLong("duration"));
        assertEquals("2", onlyRecord("/log_api/operationRecordsLog").getString("operation_id"));
        JSONObject use = onlyRecord("/log_api/useLogByAppname");
        assertEquals("新闻", use.getString("app_name"));
        assertTrue(use.getLong("use_duration") >= 0);
    }

    @Test
    public void moduleAccessAndOperationFourAreSentAtOnce() throws Exception {
        MyPandoraEntryActivity main = main().get();
        new Helper().accessModule(main, "{\"module_id\":\"3\"}");
        new Helper().operationRecordsLogs(main, "{\"operation_id\":\"4\"}");
        assertEquals("3", onlyRecord("/log_api/accessModuleLog").getString("module_id"));
        // The module access log's ft is the app's OPENTIME written as a string.
        assertEquals(MyApp.OPENTIME + "", onlyRecord("/log_api/accessModuleLog").getString("ft"));
        assertEquals("4", onlyRecord("/log_api/operationRecordsLog").getString("operation_id"));
    }

    @Test
    public void vrResultIsPostedOnceForARepeatedNews() throws Exception {
        MyPandoraEntryActivity main = main().get();
        Intent result = new Intent().putExtra("data", "{\"news_id\":\"3\",\"submit_url\":\"http://api.news.example:10018/log_api/vrLog\"}");
        // Request code 200 with result 150 posts the VR log. The repeat call with the same news id
        // and the call with request code 100 add nothing within 300 ms.
        main.onActivityResult(200, 150, result);
        main.onActivityResult(200, 150, result);
        main.onActivityResult(100, 150, result);
        assertEquals("3", onlyRecord("/log_api/vrLog").getString("news_id"));
        LaunchTest.idleFor(300);
        assertEquals(1, server.logApi.records("/log_api/vrLog").size());
    }

    @Test
    public void tokenIsMd5OfCipherTimeAndKeyAndAWrongOneIsRefused() throws Exception {
        main();
        String key = RuntimeEnvironment.getApplication().getString(R.string.des_key);
        // The payload is DES-encrypted with the app's des_key string, as the page's logs are.
        String cipher = DesUtil.encrypt("{\"module_id\":\"5\"}", key);
        for (String tokenTime : new String[]{"1000", "1001"}) {
            Map<String, String> form = new HashMap<>();
            form.put("time", "1000");
            form.put("json_data", cipher);
            // The token is MD5 of cipher + time + key. The first round uses the form's time 1000;
            // the second uses 1001 while the form still says 1000, so the server refuses it.
            form.put("token", MD5Util.string2MD5(cipher + tokenTime + key));
            PostLog.getInstance().postLogData(MyUrl.accessModuleLog, form);
            // Waits by request count (1, then 2) rather than by records, because the refused
            // request adds no record.
            idleUntil(() -> server.requests("/log_api/accessModuleLog").size() == (tokenTime.equals("1000") ? 1 : 2));
        }
        assertEquals(1, server.logApi.records("/log_api/accessModuleLog").size());
        // Only the matching token yields a record; the second request's answer contains bad token.
        assertTrue(server.requests("/log_api/accessModuleLog").get(1).answer.contains("bad token"));
    }
}
