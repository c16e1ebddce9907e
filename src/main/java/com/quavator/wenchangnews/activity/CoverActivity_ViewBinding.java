/*
 * Connects CoverActivity's annotated view fields to the inflated layout and clears them again
 * later. The one-argument constructor searches from the window's decor view, and the two-argument
 * one looks up each id under the root it is given. findRequiredViewAsType fails if a view is
 * missing or has a different type. unbind nulls every field and clears target, so calling it a
 * second time throws IllegalStateException.
 */
package com.quavator.wenchangnews.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavator.wenchangnews.R;

public class CoverActivity_ViewBinding implements Unbinder {
  private CoverActivity target;

  public CoverActivity_ViewBinding(CoverActivity target) {
    // The decor view is used as the root so that every id in the activity's content layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public CoverActivity_ViewBinding(CoverActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field when the id is missing or the view has the
    // wrong class, so the layout and the fields must stay in step.
    target.releaseFinish = Utils.findRequiredViewAsType(source, R.id.release_finish, "field 'releaseFinish'", LinearLayout.class);
    target.pageTitleTv = Utils.findRequiredViewAsType(source, R.id.page_title_tv, "field 'pageTitleTv'", TextView.class);
    target.releaseTv = Utils.findRequiredViewAsType(source, R.id.release_tv, "field 'releaseTv'", TextView.class);
    target.bigCoverImg = Utils.findRequiredViewAsType(source, R.id.big_cover_img, "field 'bigCoverImg'", ImageView.class);
    target.littleCoverImg1 = Utils.findRequiredViewAsType(source, R.id.little_cover_img1, "field 'littleCoverImg1'", ImageView.class);
    target.littleCoverImg2 = Utils.findRequiredViewAsType(source, R.id.little_cover_img2, "field 'littleCoverImg2'", ImageView.class);
    target.littleCoverImg3 = Utils.findRequiredViewAsType(source, R.id.little_cover_img3, "field 'littleCoverImg3'", ImageView.class);
    target.threeCoverLayout = Utils.findRequiredViewAsType(source, R.id.three_cover_layout, "field 'threeCoverLayout'", LinearLayout.class);
    target.firstImgRb = Utils.findRequiredViewAsType(source, R.id.first_img_rb, "field 'firstImgRb'", RadioButton.class);
    target.noImgRb = Utils.findRequiredViewAsType(source, R.id.no_img_rb, "field 'noImgRb'", RadioButton.class);
    target.littleImgRb = Utils.findRequiredViewAsType(source, R.id.little_img_rb, "field 'littleImgRb'", RadioButton.class);
    target.bigImgRb = Utils.findRequiredViewAsType(source, R.id.big_img_rb, "field 'bigImgRb'", RadioButton.class);
    target.threeImgRb = Utils.findRequiredViewAsType(source, R.id.three_img_rb, "field 'threeImgRb'", RadioButton.class);
  }

  @Override
  public void unbind() {
    CoverActivity target = this.target;
    // Because target is cleared first, unbind works only once; this check stops a second call
    // before it touches any fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.releaseFinish = null;
    target.pageTitleTv = null;
    target.releaseTv = null;
    target.bigCoverImg = null;
    target.littleCoverImg1 = null;
    target.littleCoverImg2 = null;
    target.littleCoverImg3 = null;
    target.threeCoverLayout = null;
    target.firstImgRb = null;
    target.noImgRb = null;
    target.littleImgRb = null;
    target.bigImgRb = null;
    target.threeImgRb = null;
  }
}
