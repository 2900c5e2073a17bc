/*
 * Binds WriteReviewDialogFragment's view fields to views in an inflated layout and clears them
 * again. The constructor looks up each view by id and casts it to the field's type, and unbind
 * nulls the same fields and the target, so a second unbind throws.
 */
package com.calvafen.mobile.consumer.ui.misc;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WriteReviewDialogFragment_ViewBinding implements Unbinder {
  private WriteReviewDialogFragment target;

  public WriteReviewDialogFragment_ViewBinding(WriteReviewDialogFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field when the id is missing or
    // the view has another type, so the layout must hold all nine views.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", EditText.class);
    target.review = Utils.findRequiredViewAsType(source, com.colehaan.android.R.id.review, "field 'review'", EditText.class);
    target.nickname = Utils.findRequiredViewAsType(source, com.colehaan.android.R.id.nickname, "field 'nickname'", EditText.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, com.colehaan.android.R.id.rating_bar, "field 'ratingBar'", RatingBar.class);
    target.styleBar = Utils.findRequiredViewAsType(source, com.colehaan.android.R.id.style_rating_bar, "field 'styleBar'", RatingBar.class);
    target.qualityBar = Utils.findRequiredViewAsType(source, com.colehaan.android.R.id.quality_rating_bar, "field 'qualityBar'", RatingBar.class);
    target.styleBarLayout = Utils.findRequiredViewAsType(source, com.colehaan.android.R.id.style_rating, "field 'styleBarLayout'", LinearLayout.class);
    target.qualityBarLayout = Utils.findRequiredViewAsType(source, com.colehaan.android.R.id.quality_rating, "field 'qualityBarLayout'", LinearLayout.class);
    // Bound as a plain View, so no cast is applied.
    target.styleQualityDivider = Utils.findRequiredView(source, com.colehaan.android.R.id.style_quality_divider, "field 'styleQualityDivider'");
  }

  @Override
  public void unbind() {
    WriteReviewDialogFragment target = this.target;
    // The target reference doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.review = null;
    target.nickname = null;
    target.ratingBar = null;
    target.styleBar = null;
    target.qualityBar = null;
    target.styleBarLayout = null;
    target.qualityBarLayout = null;
    target.styleQualityDivider = null;
  }
}
