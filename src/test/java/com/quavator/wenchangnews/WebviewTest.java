/*
 * Tests the web page screen that Helper.openVolunteer opens from a JSON string, run under
 * Robolectric on top of AppTest's main screen. Each test builds the JSON with open(), which adds
 * URL to it and follows the started activity through setup before returning it. The tests check
 * that the title, colour and cookie are shown and set. A callback is expected to go to the main
 * page, or to a registered IWebview whose URL matches pagePath. Back either goes back in the page
 * or closes the screen, and a main-frame load error shows a retry layout. The share dialog reaches
 * WeChat through its SDK, seen only in the SDK's log, and QQ through an ACTION_SEND intent.
 */
package com.quavator.wenchangnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.quavator.wenchangnews.activity.WebviewActivity;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.SDK;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

/** The web page screen the page opens through Helper.openVolunteer. */
public class WebviewTest extends AppTest {
    /**
     * The same URL is the page loaded, the cookie's URL and the last line of the QQ share text.
     */
    private static final String URL = "http://news.example/volunteer/index.html";

    /** The screen as the page opens it: Helper.openVolunteer with its json, for this URL. */
    private WebviewActivity open(JSONObject param) throws Exception {
        // put returns the same JSONObject, so the caller's keys and "url" are sent together as one
        // JSON string.
        new Helper().openVolunteer(mainScreen(), param.put("url", URL).toString());
        return follow(mainScreen(), WebviewActivity.class).setup().get();
    }

    /**
     * Robolectric's shadow of the screen's WebView gives the last loaded URL, goBack and reload
     * counts, and the WebViewClient it was given.
     */
    private static ShadowWebView page(WebviewActivity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.webview));
    }

    @Test
    public void showsUrlTitleColourAndRunsCallBackInItsPageWhenClosed() throws Exception {
        launchMain(new Intent());
        // The six-digit colour is expected back with full alpha as 0xFFE8382F.
        WebviewActivity screen = open(new JSONObject().put("title", "志愿服务").put("color", "#E8382F")
                .put("cookie", "token=abc").put("callback", "refreshList()"));
        assertEquals(URL, page(screen).getLastLoadedUrl());
        assertEquals("志愿服务", ((TextView) screen.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(0xFFE8382F, ((ColorDrawable) screen.findViewById(R.id.title_layout).getBackground()).getColor());
        assertTrue(CookieManager.getInstance().getCookie(URL).contains("token=abc"));
        screen.findViewById(R.id.close_iv).performClick();
        assertTrue(screen.isFinishing());
        // Without a pagePath, the callback is expected among the scripts run in the main page.
        assertTrue(pageScripts().contains("refreshList()"));

        List<String> detail = new ArrayList<>();
        // This fake web view has a full URL ending in pages/detail/detail.html to match the
        // pagePath given below, and it records each script it is asked to run.
        SDK.obtainAllIWebview().add(new IWebview() {
            public WebView obtainWebview() {
                return null;
            }

            public String obtainFullUrl() {
                return "file:///android_asset/apps/__UNI__/www/pages/detail/detail.html";
            }

            public void executeScript(String script) {
                detail.add(script);
            }
        });
        open(new JSONObject().put("callback", "reload()").put("pagePath", "pages/detail/detail")).finish();
        // Exactly one script, the callback, reaches the matching web view, and the main page does
        // not get it.
        assertEquals("[reload()]", detail.toString());
        assertFalse(pageScripts().contains("reload()"));
    }

    @Test
    public void backGoesBackInThePageElseClosesAndALoadErrorOffersRetry() throws Exception {
        WebviewActivity screen = open(new JSONObject());
        // With history in the page, back must call goBack once and keep the screen open.
        page(screen).setCanGoBack(true);
        screen.findViewById(R.id.finish_iv).performClick();
        assertEquals(1, page(screen).getGoBackInvocations());
        assertFalse(screen.isFinishing());

        // Only isForMainFrame matters for this case, because a main-frame error is the one
        // expected to show the error layout.
        WebResourceRequest mainFrame = new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(URL);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return null;
            }
        };
        WebView web = screen.findViewById(R.id.webview);
        // The error object is passed as null, so the client must cope without it.
        page(screen).getWebViewClient().onReceivedError(web, mainFrame, (WebResourceError) null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.error_layout).getVisibility());
        // Retry must reload once, hide the error layout and show the WebView again.
        screen.findViewById(R.id.again_tv).performClick();
        assertEquals(1, page(screen).getReloadInvocations());
        assertEquals(View.GONE, screen.findViewById(R.id.error_layout).getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());

        // With no history, the same back button closes the screen.
        page(screen).setCanGoBack(false);
        screen.findViewById(R.id.finish_iv).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void moreSharesThisPageToWeChatThroughTheSdkAndToQq() throws Exception {
        // QQ is registered as able to take a text/plain ACTION_SEND, so the package manager can
        // resolve the intent the share sends.
        ResolveInfo qq = new ResolveInfo();
        qq.activityInfo = new ActivityInfo();
        qq.activityInfo.packageName = "com.tencent.mobileqq";
        qq.activityInfo.name = "com.tencent.mobileqq.activity.JumpActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.tencent.mobileqq"), qq);
        WebviewActivity screen = open(new JSONObject().put("title", "志愿服务").put("des", "报名开始"));

        screen.findViewById(R.id.more_iv).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        ((GridView) share.findViewById(R.id.dialog_list)).performItemClick(null, 0, 0);
        assertFalse(share.isShowing());
        // Item 0 is WeChat: the dialog closes and the WeChat SDK logs a sendReq line under its own
        // tag.
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.startsWith("sendReq")));

        screen.findViewById(R.id.more_iv).performClick();
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list)).performItemClick(null, 2, 2);
        // Item 2 is QQ: the shared text is the title, des and URL, each on its own line.
        Intent sent = nextStarted(screen);
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertEquals("志愿服务\n报名开始\n" + URL, sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
