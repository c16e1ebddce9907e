package com.quavator.wenchangnews.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.b.c_2;

import com.quavator.wenchangnews.R;

public class WebviewActivity_ViewBinding implements Unbinder {
  private WebviewActivity target;

  public WebviewActivity_ViewBinding(WebviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WebviewActivity_ViewBinding(WebviewActivity target, View source) {
    this.target = target;

    target.finishIv = c_2.b(source, R.id.finish_iv, "field 'finishIv'", ImageView.class);
    target.closeIv = c_2.b(source, R.id.close_iv, "field 'closeIv'", ImageView.class);
    target.webview = c_2.b(source, R.id.webview, "field 'webview'", WebView.class);
    target.errorIv = c_2.b(source, R.id.error_iv, "field 'errorIv'", ImageView.class);
    target.againTv = c_2.b(source, R.id.again_tv, "field 'againTv'", TextView.class);
    target.errorLayout = c_2.b(source, R.id.error_layout, "field 'errorLayout'", LinearLayout.class);
    target.titleTv = c_2.b(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.moreIv = c_2.b(source, R.id.more_iv, "field 'moreIv'", ImageView.class);
    target.titleLayout = c_2.b(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    target.mLayout = c_2.b(source, R.id.fl_video, "field 'mLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    WebviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.finishIv = null;
    target.closeIv = null;
    target.webview = null;
    target.errorIv = null;
    target.againTv = null;
    target.errorLayout = null;
    target.titleTv = null;
    target.moreIv = null;
    target.titleLayout = null;
    target.mLayout = null;
  }
}
