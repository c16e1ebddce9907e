/*
 * Connects WebDataActivity's titleTv1 field to the title_tv1 view in its layout and clears the
 * field again on unbind.
 */
package com.quavator.wenchangnews.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavator.wenchangnews.R;

public class WebDataActivity_ViewBinding implements Unbinder {
  private WebDataActivity target;

  public WebDataActivity_ViewBinding(WebDataActivity target) {
    // Searches from the decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public WebDataActivity_ViewBinding(WebDataActivity target, View source) {
    this.target = target;

    target.titleTv1 = Utils.findRequiredViewAsType(source, R.id.title_tv1, "field 'titleTv1'", TextView.class);
  }

  @Override
  public void unbind() {
    WebDataActivity target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv1 = null;
  }
}
