/*
 * Fills one review row from a ProductReviewModel. setReview writes the rating, headline, a
 * combined reviewer-and-date line and the body, and hides any text view whose value is empty.
 * setReviewPhotos rebuilds the photo strip separately. The other setters restyle the inflated
 * children and can be called in any order after construction, because initViews looks up every
 * child once.
 */
package com.calvafen.mobile.consumer.views;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.colehaan.android.R;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LayoutTextModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.ProductReviewModel;
import com.calvafen.mobile.consumer.ui.helpers.ViewUtils;
import com.calvafen.mobile.consumer.util.KeyboardUtils;

import java.util.List;

/**
 * One review in a list: its stars, headline, reviewer and date, text and a strip of its photos,
 * with an optional arrow showing that it opens the full review.
 */
public class ProductReviewView extends LinearLayout {
    private StarRatingsView starRatingsView;
    private TextView titleText;
    private TextView infoText;
    private TextView bodyText;
    private LinearLayout photosLayout;
    private View photosScroll;
    private View arrowView;

    public ProductReviewView(Context context) {
        super(context);
        initViews();
    }

    public ProductReviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Both constructors call this. Inflating with this view as root adds the layout's children
     * directly under it, so the lookups below resolve against them.
     */
    private void initViews() {
        setOrientation(HORIZONTAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        inflate(getContext(), R.layout.view_product_review, this);
        starRatingsView = findViewById(R.id.review_star_rating);
        titleText = findViewById(R.id.review_headline);
        infoText = findViewById(R.id.review_info);
        bodyText = findViewById(R.id.review_text);
        photosLayout = findViewById(R.id.review_photos);
        photosScroll = findViewById(R.id.review_photos_scroll);
        arrowView = findViewById(R.id.review_arrow);
    }

    public void setReview(ProductReviewModel review) {
        // The model rates on a five-star scale, but StarRatingsView takes a fraction of the row,
        // so a rating of 4 becomes 0.8 and fills four stars.
        starRatingsView.setRating(review.getRating() / 5.0d);

        setTextOrHide(titleText, review.getReviewHeadline());

        // The millisecond timestamp is preferred over the date string. With neither, date stays
        // null and the info line can only hold the user name.
        String date = null;
        if (review.getReviewDateMillis() != null) {
            date = KeyboardUtils.formatDate(getContext(), review.getReviewDateMillis());
        } else if (review.getReviewDate().isPresent()) {
            date = KeyboardUtils.formatDateString(review.getReviewDate().get());
        }
        // With both parts present, the line reads the user name, a middle dot, then the date. With
        // one part it is that part alone. With neither, info is empty or null and setTextOrHide
        // hides the view.
        String info;
        if (!TextUtils.isEmpty(review.getUserName()) && !TextUtils.isEmpty(date)) {
            info = review.getUserName() + " \u00B7 " + date;
        } else {
            info = !TextUtils.isEmpty(review.getUserName()) ? review.getUserName() : date;
        }
        setTextOrHide(infoText, info);

        setTextOrHide(bodyText, review.getText());
    }

    /**
     * Shows a thumbnail per photo URL; without photos the strip is hidden.
     */
    public void setReviewPhotos(List<String> photoUrls) {
        // Old thumbnails are removed first, so a repeated call replaces the strip instead of
        // appending to it.
        photosLayout.removeAllViews();
        if (photoUrls != null) {
            int size = getResources().getDimensionPixelSize(R.dimen.review_photo_height);
            for (String url : photoUrls) {
                // Entries that fail the URL check are skipped and get no placeholder.
                if (!URLUtil.isValidUrl(url)) {
                    continue;
                }
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LayoutParams params = new LayoutParams(size, size);
                // Thumbnails are squares of the photo height with a gap of one eighth of that, so
                // an 80 px height gives a 10 px right margin.
                params.rightMargin = size / 8;
                photosLayout.addView(imageView, params);
                Glide.with(this).load(url).into(imageView);
            }
        }
        // Visibility follows the thumbnails actually added, so a list holding only invalid URLs
        // hides the strip, just as null or an empty list does.
        photosScroll.setVisibility(photosLayout.getChildCount() > 0 ? VISIBLE : GONE);
    }

    public void setStarColor(int color) {
        starRatingsView.setStarColor(color);
    }

    public void setMaxReviewTextLines(int lines) {
        // Text longer than the given number of lines is cut with an ellipsis at the end.
        bodyText.setMaxLines(lines);
        bodyText.setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setArrowVisibility(boolean visible) {
        arrowView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTitleStyle(AssetManager assets, LayoutTextModel style) {
        ViewUtils.applyLayoutText(assets, titleText, style);
    }

    public void setBodyStyle(AssetManager assets, LayoutTextModel style) {
        ViewUtils.applyLayoutText(assets, bodyText, style);
    }

    public void setInfoStyle(AssetManager assets, LayoutTextModel style) {
        ViewUtils.applyLayoutText(assets, infoText, style);
    }

    /**
     * Empty or null text only hides the view and leaves the old text in it. Non-empty text is set
     * and the view is shown again, which matters when the row is reused for another review.
     */
    private static void setTextOrHide(TextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(GONE);
        } else {
            view.setText(text);
            view.setVisibility(VISIBLE);
        }
    }
}
