package io.dcloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.SDK;

/**
 * Stand-in for the uni-app runtime's main activity (the host, not in this repo): one WebView is its
 * content and is registered as the app's main page; once onCreate has run, onAppStart(IApp) is
 * called; activity results go to the app's onActivityResult listeners. Every script run in the page
 * is logged under the tag "uni-app", as the runtime's console does.
 */
public class PandoraEntryActivity extends Activity {
    public static final String PAGE_URL = "file:///android_asset/apps/__UNI__/www/pages/index/index.html";

    private HostWebview page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = new HostWebview(this);
        setContentView(page.webView);
        page.webView.getSettings().setJavaScriptEnabled(true);
        page.webView.loadUrl(PAGE_URL);
        SDK.obtainAllIWebview().add(0, page);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onAppStart(SDK.obtainCurrentApp());
    }

    public void onAppStart(IApp app) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDK.dispatchSysEvent(ISysEventListener.SysEventType.onActivityResult, new Object[]{requestCode, resultCode, data});
    }

    @Override
    protected void onDestroy() {
        SDK.obtainAllIWebview().remove(page);
        super.onDestroy();
    }

    private static class HostWebview implements IWebview {
        final WebView webView;

        HostWebview(Context context) {
            webView = new WebView(context) {
                @Override
                public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
                    Log.i("uni-app", script);
                    super.evaluateJavascript(script, resultCallback);
                }
            };
        }

        @Override
        public WebView obtainWebview() {
            return webView;
        }

        @Override
        public String obtainFullUrl() {
            return PAGE_URL;
        }

        @Override
        public void executeScript(String script) {
            webView.evaluateJavascript(script, null);
        }
    }
}
