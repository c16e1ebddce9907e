package io.dcloud.common.DHInterface;

import android.webkit.WebView;

/**
 * Stand-in for the uni-app runtime's page web view (the host, not in this repo).
 */
public interface IWebview {
    WebView obtainWebview();

    /** The page's full URL, e.g. file:///android_asset/apps/__UNI__/www/pages/index/index.html */
    String obtainFullUrl();

    /** Runs the script in the page. */
    void executeScript(String script);
}
