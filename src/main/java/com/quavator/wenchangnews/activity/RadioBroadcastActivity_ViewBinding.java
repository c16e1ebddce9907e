/*
 * Fills the view fields of RadioBroadcastActivity from its layout and clears them again, in the
 * form ButterKnife.bind uses. The constructor looks up each view by id in the source view and
 * casts it to the field's type, so a missing view or a wrong type fails at construction. unbind
 * nulls the stored target and then every field, and a second call throws because the target is
 * already gone.
 */
package com.quavator.wenchangnews.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavator.wenchangnews.R;

public class RadioBroadcastActivity_ViewBinding implements Unbinder {
  private RadioBroadcastActivity target;

  public RadioBroadcastActivity_ViewBinding(RadioBroadcastActivity target) {
    // With no explicit source, views are searched in the activity's window decor view, so
    // setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public RadioBroadcastActivity_ViewBinding(RadioBroadcastActivity target, View source) {
    this.target = target;

    target.radioTodayTv = Utils.findRequiredViewAsType(source, R.id.radio_today_tv, "field 'radioTodayTv'", TextView.class);
    target.radioTodayLine = Utils.findRequiredViewAsType(source, R.id.radio_today_line, "field 'radioTodayLine'", TextView.class);
    target.radioTodayLayout = Utils.findRequiredViewAsType(source, R.id.radio_today_layout, "field 'radioTodayLayout'", RelativeLayout.class);
    target.tomorrowTv = Utils.findRequiredViewAsType(source, R.id.radio_tomorrow_tv, "field 'tomorrowTv'", TextView.class);
    target.tomorrowLine = Utils.findRequiredViewAsType(source, R.id.tomorrow_today_line, "field 'tomorrowLine'", TextView.class);
    target.tomorrowLayout = Utils.findRequiredViewAsType(source, R.id.tomorrow_layout, "field 'tomorrowLayout'", RelativeLayout.class);
    target.radioRv = Utils.findRequiredViewAsType(source, R.id.radio_rv, "field 'radioRv'", RecyclerView.class);
    target.radioPlay = Utils.findRequiredViewAsType(source, R.id.radio_play, "field 'radioPlay'", ImageView.class);
    target.radioFinishIv = Utils.findRequiredViewAsType(source, R.id.radio_finish_iv, "field 'radioFinishIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    RadioBroadcastActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first makes any later unbind hit the check above.
    this.target = null;

    target.radioTodayTv = null;
    target.radioTodayLine = null;
    target.radioTodayLayout = null;
    target.tomorrowTv = null;
    target.tomorrowLine = null;
    target.tomorrowLayout = null;
    target.radioRv = null;
    target.radioPlay = null;
    target.radioFinishIv = null;
  }
}
