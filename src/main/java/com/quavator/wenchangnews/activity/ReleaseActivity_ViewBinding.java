package com.quavator.wenchangnews.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.b.b;
import butterknife.b.c_2;

import com.quavator.wenchangnews.R;

public class ReleaseActivity_ViewBinding implements Unbinder {
  private ReleaseActivity target;

  private View ivBackView;

  private View releaseTvView;

  private View againTvView;

  private View homeView;

  public ReleaseActivity_ViewBinding(ReleaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ReleaseActivity_ViewBinding(final ReleaseActivity target, View source) {
    this.target = target;

    View view;
    view = c_2.a(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = c_2.a(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new b() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.linearLayout = c_2.b(source, R.id.linearLayout, "field 'linearLayout'", RelativeLayout.class);
    target.nameTips = c_2.b(source, R.id.name_tips, "field 'nameTips'", TextView.class);
    target.nameEt = c_2.b(source, R.id.name_et, "field 'nameEt'", EditText.class);
    target.mobileTips = c_2.b(source, R.id.mobile_tips, "field 'mobileTips'", TextView.class);
    target.mobileEt = c_2.b(source, R.id.mobile_et, "field 'mobileEt'", EditText.class);
    target.addressTips = c_2.b(source, R.id.address_tips, "field 'addressTips'", TextView.class);
    target.addressEt = c_2.b(source, R.id.address_et, "field 'addressEt'", EditText.class);
    view = c_2.a(source, R.id.release_tv, "field 'releaseTv' and method 'onViewClicked'");
    target.releaseTv = c_2.a(view, R.id.release_tv, "field 'releaseTv'", TextView.class);
    releaseTvView = view;
    view.setOnClickListener(new b() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = c_2.a(source, R.id.again_tv, "field 'againTv' and method 'onViewClicked'");
    target.againTv = c_2.a(view, R.id.again_tv, "field 'againTv'", TextView.class);
    againTvView = view;
    view.setOnClickListener(new b() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = c_2.a(source, R.id.home, "field 'home' and method 'onViewClicked'");
    target.home = c_2.a(view, R.id.home, "field 'home'", TextView.class);
    homeView = view;
    view.setOnClickListener(new b() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.releaseSuccessLayout = c_2.b(source, R.id.release_success_layout, "field 'releaseSuccessLayout'", LinearLayout.class);
    target.releaseLayout = c_2.b(source, R.id.release_layout, "field 'releaseLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ReleaseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.linearLayout = null;
    target.nameTips = null;
    target.nameEt = null;
    target.mobileTips = null;
    target.mobileEt = null;
    target.addressTips = null;
    target.addressEt = null;
    target.releaseTv = null;
    target.againTv = null;
    target.home = null;
    target.releaseSuccessLayout = null;
    target.releaseLayout = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
    releaseTvView.setOnClickListener(null);
    releaseTvView = null;
    againTvView.setOnClickListener(null);
    againTvView = null;
    homeView.setOnClickListener(null);
    homeView = null;
  }
}
