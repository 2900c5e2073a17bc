package com.calvafen.mobile.consumer.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.ProductRatingsDistributionModel;

/**
 * A bar per rating, highest first, each as long as the share of reviews that gave that rating,
 * with the rating on the left and the number of reviews on the right. An optional arrow on the
 * right shows that the histogram opens the review list.
 */
public class ProductRatingsHistogramView extends LinearLayout {
    private static final int DEFAULT_LEVELS = 5;

    private final LinearLayout rows;
    private final TextView arrow;

    private ProductRatingsDistributionModel distribution;
    private int levels = DEFAULT_LEVELS;
    private int maxRating = DEFAULT_LEVELS;
    private int starColor = Color.DKGRAY;
    private int barColor = Color.DKGRAY;
    private int barBackgroundColor = Color.LTGRAY;

    public ProductRatingsHistogramView(Context context) {
        this(context, null);
    }

    public ProductRatingsHistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        rows = new LinearLayout(context);
        rows.setOrientation(VERTICAL);
        addView(rows, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        arrow = new TextView(context);
        arrow.setText("\u203A");
        arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        arrow.setPadding(dp(8), 0, dp(4), 0);
        arrow.setVisibility(GONE);
        addView(arrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the distribution over the given number of rating levels (5 when null).
     */
    public void setRatingsDistribution(ProductRatingsDistributionModel distribution, Integer ratingsTotal) {
        this.distribution = distribution;
        this.levels = ratingsTotal != null && ratingsTotal > 0 ? ratingsTotal : DEFAULT_LEVELS;
        if (maxRating < levels) {
            maxRating = levels;
        }
        buildRows();
    }

    /**
     * Shows the distribution over five levels, with bars in the given colour.
     */
    public void setRatings(ProductRatingsDistributionModel distribution, int barColor) {
        this.barColor = barColor;
        setRatingsDistribution(distribution, DEFAULT_LEVELS);
    }

    /**
     * Colours the ratings and bars with the star colour; the highest rating (5 when null) sets
     * the rating shown on the top bar.
     */
    public void applyRatingStyle(int starColor, Integer ratingsMax) {
        this.starColor = starColor;
        this.barColor = starColor;
        this.maxRating = ratingsMax != null && ratingsMax > 0 ? ratingsMax : levels;
        buildRows();
    }

    /**
     * The colour of the ratings, and of the empty part of the bars.
     */
    public void setColors(int starColor, int barBackgroundColor) {
        this.starColor = starColor;
        this.barBackgroundColor = barBackgroundColor;
        buildRows();
    }

    public void setArrowVisibility(boolean visible) {
        arrow.setVisibility(visible ? VISIBLE : GONE);
    }

    private void buildRows() {
        rows.removeAllViews();
        if (distribution == null) {
            return;
        }
        int total = distribution.getTotalCount();
        for (int level = levels; level >= 1; level--) {
            // With more possible ratings than levels, each level stands for an even step of the
            // scale: 10 ratings over 5 levels gives 10, 8, 6, 4 and 2.
            int rating = Math.round(level * maxRating / (float) levels);
            int count = distribution.getCount(rating);
            rows.addView(createRow(rating, count, total));
        }
    }

    private View createRow(int rating, int count, int total) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(0, dp(2), 0, dp(2));

        TextView ratingText = new TextView(getContext());
        ratingText.setText(rating + " \u2605");
        ratingText.setTextColor(starColor);
        ratingText.setMinWidth(dp(36));
        row.addView(ratingText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        ProgressBar bar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        bar.setIndeterminate(false);
        bar.setMax(Math.max(total, 1));
        bar.setProgress(count);
        bar.setProgressTintList(ColorStateList.valueOf(barColor));
        bar.setProgressBackgroundTintList(ColorStateList.valueOf(barBackgroundColor));
        LayoutParams barParams = new LayoutParams(0, dp(8), 1f);
        barParams.setMargins(dp(8), 0, dp(8), 0);
        row.addView(bar, barParams);

        TextView countText = new TextView(getContext());
        countText.setText(String.valueOf(count));
        countText.setMinWidth(dp(32));
        countText.setGravity(Gravity.END);
        row.addView(countText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
