/*
 * Connects each @BindView field of ProductReviewElement to its view. The constructor looks up
 * every id in the given source view and assigns the result to the target's field, and unbind nulls
 * the same fields. ButterKnife.bind(this) in the element locates this class by its name and
 * constructs it, so the field names and ids here must match the annotations exactly.
 */
package com.calvafen.mobile.consumer.ui.product.v2;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.views.ProductRatingsHistogramHeaderView;
import com.calvafen.mobile.consumer.views.ProductRatingsHistogramView;
import com.calvafen.mobile.consumer.views.StarRatingsView;

public class ProductReviewElement_ViewBinding implements Unbinder {
  private ProductReviewElement target;

  /**
   * Each lookup is required: findRequiredViewAsType throws if the id is absent from source or the
   * view is not of the requested class, and the quoted field name appears in that exception.
   */
  public ProductReviewElement_ViewBinding(ProductReviewElement target, View source) {
    this.target = target;

    target.ratingStarLayout = Utils.findRequiredViewAsType(source, R.id.rating_layout, "field 'ratingStarLayout'", LinearLayout.class);
    target.starRatingsView = Utils.findRequiredViewAsType(source, R.id.star_rating, "field 'starRatingsView'", StarRatingsView.class);
    // This id comes from the butterknife library's R class rather than the app's, so the layout
    // must contain a view with that id.
    target.ratingSummaryText = Utils.findRequiredViewAsType(source, butterknife.R.id.text, "field 'ratingSummaryText'", AppCompatTextView.class);
    target.reviewPhotoRecycleView = Utils.findRequiredViewAsType(source, R.id.reviews_photos_list, "field 'reviewPhotoRecycleView'", RecyclerView.class);
    target.reviewSubTitle = Utils.findRequiredViewAsType(source, R.id.reviews_subtitle, "field 'reviewSubTitle'", AppCompatTextView.class);
    target.reviewSubText = Utils.findRequiredViewAsType(source, R.id.reviews_subtext, "field 'reviewSubText'", AppCompatTextView.class);
    target.reviewSubtitleLayout = Utils.findRequiredViewAsType(source, R.id.review_subtitle_layout, "field 'reviewSubtitleLayout'", LinearLayout.class);
    target.reviewTitle = Utils.findRequiredViewAsType(source, R.id.reviews_title, "field 'reviewTitle'", AppCompatTextView.class);
    target.ratingsHistogramView = Utils.findRequiredViewAsType(source, R.id.ratings_histogram, "field 'ratingsHistogramView'", ProductRatingsHistogramView.class);
    target.ratingsHistogramHeaderView = Utils.findRequiredViewAsType(source, R.id.ratings_histogram_header, "field 'ratingsHistogramHeaderView'", ProductRatingsHistogramHeaderView.class);
    target.reviewsListLayout = Utils.findRequiredViewAsType(source, R.id.reviews_list, "field 'reviewsListLayout'", LinearLayout.class);
  }

  /**
   * Releases the target's view references so the element no longer holds them after unbinding.
   */
  @Override
  public void unbind() {
    ProductReviewElement target = this.target;
    // A second unbind finds target already null and throws rather than silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped first, so any later call reaches the check above.
    this.target = null;

    target.ratingStarLayout = null;
    target.starRatingsView = null;
    target.ratingSummaryText = null;
    target.reviewPhotoRecycleView = null;
    target.reviewSubTitle = null;
    target.reviewSubText = null;
    target.reviewSubtitleLayout = null;
    target.reviewTitle = null;
    target.ratingsHistogramView = null;
    target.ratingsHistogramHeaderView = null;
    target.reviewsListLayout = null;
  }
}
