/*
 * Shows a product's average star rating and review count, and opens the review list when tapped.
 * When reviews are disabled in the mobile config, initViews hides the element without inflating
 * anything, so the view fields stay null. Otherwise it inflates one of two layouts, chosen by
 * whether the count is inlined, and applies alignment and text style. bind then stores the reviews
 * and product, colours the stars, fills in the rating and fades the element in. The click listener
 * is set only in bind, so taps have no effect before it.
 */
package com.calvafen.mobile.consumer.ui.product.v2;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.ProductReviewsResponse;
import com.calvafen.mobile.consumer.ui.helpers.ViewUtils;
import com.calvafen.mobile.consumer.ui.product.review.ProductReviewListActivity;
import com.calvafen.mobile.consumer.views.StarRatingsView;
import com.calvafen.mobile.consumer.product.Product2;

/**
 * Product rating summary element
 */
public class ProductRatingsElement extends FrameLayout implements View.OnClickListener {

    private final ProductToggleLayout config;
    private final int starColor;
    private StarRatingsView starRatings;
    private TextView ratingText;
    private LinearLayout ratingLayout;

    private ProductReviewsResponse reviews;
    private Product2 product;

    public ProductRatingsElement(Context context, ProductToggleLayout config, int starColor) {
        super(context);
        this.config = config;
        this.starColor = starColor;
        initViews();
    }

    public void bind(ProductReviewsResponse reviews, Product2 product) {
        this.reviews = reviews;
        this.product = product;
        starRatings.setStarColor(starColor);
        setReviews(reviews);
        ViewUtils.fadeIn(this);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps open the review list only when there is at least one review.
        if (product != null && reviews != null && reviews.getTotalReviewCount() > 0) {
            // The context is cast to Activity, so this element needs to be created with an
            // Activity context.
            getContext().startActivity(ProductReviewListActivity.createIntent((Activity) getContext(), product, reviews));
        }
    }

    private void initViews() {
        // Returns before any layout is inflated, so starRatings, ratingText and ratingLayout
        // remain null.
        if (!MobileConfigManager.getInstance().getConfig().isReviewsEnabled()) {
            setVisibility(GONE);
            return;
        }

        if (config.isNumRatingsInlined()) {
            inflate(getContext(), R.layout.view_product_ratings_summary_swatches, this);
        } else {
            inflate(getContext(), R.layout.view_product_ratings_summary, this);
        }

        ratingLayout = findViewById(R.id.rating_layout);
        starRatings = findViewById(R.id.star_rating);
        ratingText = findViewById(butterknife.R.id.text);

        applyGravity();
        ViewUtils.applyTextStyles(getContext().getAssets(), ratingText, config.getPrimaryStyle());
    }

    private void applyGravity() {
        if (config.getSecondaryStyle() != null && config.getSecondaryStyle().getAlignment() != null) {
            // CENTER maps to center and RIGHT to END; any other alignment falls back to START. A
            // missing secondary style or alignment leaves the layout's own gravity.
            switch (config.getSecondaryStyle().getAlignment()) {
                case CENTER:
                    ratingLayout.setGravity(Gravity.CENTER);
                    break;
                case RIGHT:
                    ratingLayout.setGravity(Gravity.END);
                    break;
                default:
                    ratingLayout.setGravity(Gravity.START);
            }
        }
    }

    private void setReviews(ProductReviewsResponse reviews) {
        if (reviews.getRatings().isPresent()) {
            starRatings.setVisibility(View.VISIBLE);
            // The average is divided by 5, so an average of 4.0 gives 0.8.
            starRatings.setRating(reviews.getAvgRating() / 5.0);
            // The total review count picks the plural form and is also formatted into the text.
            ratingText.setText(getResources().getQuantityString(R.plurals.view_product_review,
                    reviews.getTotalReviewCount(), reviews.getTotalReviewCount()));
        } else {
            starRatings.setVisibility(View.GONE);
            // Without ratings, the stars are hidden and a no-reviews message replaces the count.
            ratingText.setText(getResources().getString(R.string.no_reviews));
        }
    }
}
