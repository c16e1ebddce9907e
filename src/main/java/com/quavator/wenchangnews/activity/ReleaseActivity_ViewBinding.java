/*
 * Looks up the views of a ReleaseActivity layout, stores them in the activity's fields, and sends
 * clicks on the back icon, release, again and home views to the activity's one onViewClicked
 * handler. The constructor does all of the binding. unbind reverses it by nulling every field the
 * constructor set and detaching the four click listeners, and it may be called only once.
 */
package com.quavator.wenchangnews.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavator.wenchangnews.R;

public class ReleaseActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so a null here means the bindings are already released and a second unbind
   * is rejected.
   */
  private ReleaseActivity target;

  /**
   * The clickable views are kept here so unbind can still remove their listeners after it has
   * nulled the activity's own fields.
   */
  private View ivBackView;

  private View releaseTvView;

  private View againTvView;

  private View homeView;

  /**
   * Binds against the window's decor view, so the activity must have set its content view before
   * this runs, or the required lookups throw.
   */
  public ReleaseActivity_ViewBinding(ReleaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ReleaseActivity_ViewBinding(final ReleaseActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in the layout; the description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // ButterKnife's debouncing listener drops a click that arrives before the previous one has
    // been handled, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four clickable views share this handler, and the activity tells them apart by the
        // view passed in.
        target.onViewClicked(p0);
      }
    });
    // findRequiredViewAsType finds and casts in one step, and throws if the view is absent or has
    // another type.
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'linearLayout'", RelativeLayout.class);
    target.nameTips = Utils.findRequiredViewAsType(source, R.id.name_tips, "field 'nameTips'", TextView.class);
    target.nameEt = Utils.findRequiredViewAsType(source, R.id.name_et, "field 'nameEt'", EditText.class);
    target.mobileTips = Utils.findRequiredViewAsType(source, R.id.mobile_tips, "field 'mobileTips'", TextView.class);
    target.mobileEt = Utils.findRequiredViewAsType(source, R.id.mobile_et, "field 'mobileEt'", EditText.class);
    target.addressTips = Utils.findRequiredViewAsType(source, R.id.address_tips, "field 'addressTips'", TextView.class);
    target.addressEt = Utils.findRequiredViewAsType(source, R.id.address_et, "field 'addressEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.release_tv, "field 'releaseTv' and method 'onViewClicked'");
    target.releaseTv = Utils.castView(view, R.id.release_tv, "field 'releaseTv'", TextView.class);
    releaseTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.again_tv, "field 'againTv' and method 'onViewClicked'");
    target.againTv = Utils.castView(view, R.id.again_tv, "field 'againTv'", TextView.class);
    againTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home, "field 'home' and method 'onViewClicked'");
    target.home = Utils.castView(view, R.id.home, "field 'home'", TextView.class);
    homeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.releaseSuccessLayout = Utils.findRequiredViewAsType(source, R.id.release_success_layout, "field 'releaseSuccessLayout'", LinearLayout.class);
    target.releaseLayout = Utils.findRequiredViewAsType(source, R.id.release_layout, "field 'releaseLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ReleaseActivity target = this.target;
    // Guards against a double unbind, which would otherwise hit the already-nulled listener views
    // below.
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

    // Removing the listeners drops the anonymous classes that still reference the activity through
    // the captured target.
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
