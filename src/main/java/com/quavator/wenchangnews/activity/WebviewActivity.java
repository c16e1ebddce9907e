/*
 * Hosts one web page in a WebView with a title bar. The address, share text, title bar colour,
 * cookie and a JavaScript callback all come from intent extras, read once in onCreate. When the
 * page itself fails to load, the WebView is swapped for a retry layout, and the retry button swaps
 * it back and reloads. Full-screen video from the page moves into mLayout and back. The back arrow
 * walks the page history before leaving, the close icon leaves at once, and the more icon opens a
 * share sheet. Every exit goes through finish, which first runs the callback script in the calling
 * page.
 */
package com.quavator.wenchangnews.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavator.wenchangnews.R;
import com.quavator.wenchangnews.util.ShareUtil;
import com.quavator.wenchangnews.view.BottomCirTraDialog;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.SDK;

/**
 * 网页：标题栏（返回、关闭、更多即分享）、加载失败重试、全屏视频；关闭时在页面执行 callBack
 */
public class WebviewActivity extends Activity implements View.OnClickListener {
    ImageView finishIv;
    ImageView closeIv;
    WebView webview;
    ImageView errorIv;
    TextView againTv;
    LinearLayout errorLayout;
    TextView titleTv;
    ImageView moreIv;
    RelativeLayout titleLayout;
    FrameLayout mLayout;

    /**
     * These extras are kept as fields because share and runCallBack read them after onCreate;
     * color and cookie are only needed in onCreate, so they stay local.
     */
    private String url;
    private String title;
    private String des;
    private String thumb;
    private String callBack;
    private String pagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ButterKnife.bind(this);
        getActionBar().hide();
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        des = getIntent().getStringExtra("des");
        thumb = getIntent().getStringExtra("thumb");
        callBack = getIntent().getStringExtra("callBack");
        pagePath = getIntent().getStringExtra("pagePath");
        String color = getIntent().getStringExtra("color");
        String cookie = getIntent().getStringExtra("cookie");

        titleTv.setText(title);
        if (!TextUtils.isEmpty(color)) {
            // Color.parseColor takes forms such as #RRGGBB or #AARRGGBB and throws
            // IllegalArgumentException on other text, so the "color" extra must use one of those
            // forms.
            titleLayout.setBackgroundColor(Color.parseColor(color));
        }
        finishIv.setOnClickListener(this);
        closeIv.setOnClickListener(this);
        moreIv.setOnClickListener(this);
        againTv.setOnClickListener(this);

        WebSettings settings = webview.getSettings();
        // JavaScript and DOM storage are switched on before loadUrl, so the first load already
        // runs with them.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The cookie is stored for the page address before loadUrl, so the first request already
        // carries it. Nothing is stored when the cookie or the address is missing.
        if (!TextUtils.isEmpty(cookie) && url != null) {
            CookieManager.getInstance().setAcceptCookie(true);
            CookieManager.getInstance().setCookie(url, cookie);
        }
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a failure of the page itself switches to the error layout. A failed image
                // or script inside the page leaves the page showing.
                if (request.isForMainFrame()) {
                    webview.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // The page's full-screen view takes the WebView's place inside mLayout.
                // onHideCustomView undoes each of these steps in reverse order.
                webview.setVisibility(View.GONE);
                mLayout.setVisibility(View.VISIBLE);
                mLayout.addView(view);
            }

            @Override
            public void onHideCustomView() {
                mLayout.removeAllViews();
                mLayout.setVisibility(View.GONE);
                webview.setVisibility(View.VISIBLE);
            }
        });
        // The page is loaded last, so the settings, the cookie and both clients are already in
        // place for it.
        webview.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish_iv:
                // This goes through onBackPressed, so the arrow steps back in page history the
                // same way the system back key does.
                onBackPressed();
                break;
            case R.id.close_iv:
                finish();
                break;
            case R.id.again_tv:
                // Retry restores the WebView before reloading, because onReceivedError hid it.
                errorLayout.setVisibility(View.GONE);
                webview.setVisibility(View.VISIBLE);
                webview.reload();
                break;
            case R.id.more_iv:
                share();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first; finish, and with it runCallBack, happens only when
        // there is no earlier page.
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            finish();
        }
    }

    private void share() {
        // names holds the share targets in display order. The clicked position indexes back into
        // it, so the second row passes 2 to ShareUtil.
        final List<Integer> names = new ArrayList<>();
        names.add(1);
        names.add(2);
        names.add(4);
        BottomCirTraDialog dialog = new BottomCirTraDialog(this, R.style.ActionSheetDialogStyle, new BottomCirTraDialog.SelectDialogListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShareUtil.share(WebviewActivity.this, names.get(position), title, des, thumb, url, "", null, "PNG");
            }
        }, names);
        // The sheet is not shown once the activity is already finishing.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void finish() {
        // The callback runs before super.finish. The close icon, back with no history and any
        // direct finish call all pass through here, so the calling page is notified on each of
        // these exits.
        runCallBack();
        super.finish();
    }

    /**
     * 在 pagePath 对应的页面执行 callBack，没有该页面时在主页面执行
     */
    private void runCallBack() {
        // With no callback there is nothing to run.
        if (TextUtils.isEmpty(callBack)) {
            return;
        }
        if (!TextUtils.isEmpty(pagePath)) {
            // The first open page whose full address contains pagePath gets the script. For
            // example, pagePath "news/detail" matches any page whose address includes that text.
            // The return keeps the fallback below from running the script a second time.
            for (IWebview v : SDK.obtainAllIWebview()) {
                if (v.obtainFullUrl().contains(pagePath)) {
                    v.executeScript(callBack);
                    return;
                }
            }
        }
        // This fallback runs when pagePath is empty or matched no open page: the script runs in
        // the entry activity's WebView, provided that activity and its view both exist.
        if (MyPandoraEntryActivity.context != null && MyPandoraEntryActivity.context.getWebView() != null) {
            MyPandoraEntryActivity.context.getWebView().evaluateJavascript(callBack, null);
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy.
        webview.destroy();
        super.onDestroy();
    }
}
