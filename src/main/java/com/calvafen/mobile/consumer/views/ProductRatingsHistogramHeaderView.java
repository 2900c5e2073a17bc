/*
 * Shows the header above a product's ratings histogram: a review-count line, and a write-review
 * button that callers reach through getWriteReviewButton to attach their own click handling.
 */
package com.calvafen.mobile.consumer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.colehaan.android.R;

public class ProductRatingsHistogramHeaderView extends FrameLayout {
    private TextView reviewCountText;
    private Button writeReviewButton;

    public ProductRatingsHistogramHeaderView(Context context) {
        super(context);

        initViews();
    }

    public ProductRatingsHistogramHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_product_ratings_histogram_header_view, this);

        reviewCountText = findViewById(R.id.review_count_text);
        writeReviewButton = findViewById(R.id.tv_write_review);
    }

    public void setReviewText(int count) {
        // count both selects the plural form and fills its placeholder, so one review and five
        // reviews can use different wordings.
        reviewCountText.setText(getResources().getQuantityString(R.plurals.view_product_review,
                count, count));
    }

    public void showEmptyState() {
       reviewCountText.setText(getResources().getString(R.string.no_reviews));
    }

    public Button getWriteReviewButton() {
        return writeReviewButton;
    }
}
