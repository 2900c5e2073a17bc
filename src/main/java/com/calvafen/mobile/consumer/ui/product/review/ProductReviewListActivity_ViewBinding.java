/*
 * Looks up each of the list activity's views by id in a source view, checking the type of each
 * one, and stores them in the activity's fields. unbind clears those fields and works only once
 * per binding, throwing if it is called again.
 */
package com.calvafen.mobile.consumer.ui.product.review;

import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.views.ProductRatingsHistogramView;
import com.calvafen.mobile.consumer.views.ProductSummaryView;

public class ProductReviewListActivity_ViewBinding implements Unbinder {
    private ProductReviewListActivity target;

    public ProductReviewListActivity_ViewBinding(ProductReviewListActivity target, View source) {
        this.target = target;

        // Each required lookup throws an error naming the field when the id is missing or the view
        // has another type.
        target.productSummaryView = Utils.findRequiredViewAsType(source, R.id.product_summary, "field 'productSummaryView'", ProductSummaryView.class);
        target.totalReviewText = Utils.findRequiredViewAsType(source, R.id.total_reviews_text, "field 'totalReviewText'", TextView.class);
        target.ratingsHistogramView = Utils.findRequiredViewAsType(source, R.id.ratings_histogram, "field 'ratingsHistogramView'", ProductRatingsHistogramView.class);
        target.reviewsList = Utils.findRequiredViewAsType(source, R.id.reviews_list, "field 'reviewsList'", RecyclerView.class);
        target.reviewScrollView = Utils.findRequiredViewAsType(source, R.id.review_scroll_view, "field 'reviewScrollView'", NestedScrollView.class);
        target.divider = Utils.findRequiredView(source, R.id.rating_list_divider, "field 'divider'");
    }

    @Override
    public void unbind() {
        ProductReviewListActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the fields, so a second unbind fails the check above
        // instead of clearing the fields again.
        this.target = null;

        target.productSummaryView = null;
        target.totalReviewText = null;
        target.ratingsHistogramView = null;
        target.reviewsList = null;
        target.reviewScrollView = null;
        target.divider = null;
    }
}
