/*
 * Assigns the fragment's twelve bound view fields from the source view, looking each one up by id
 * and required type, and clears them all in unbind. findRequiredViewAsType throws an exception
 * naming the field when a view is missing or has another type, so the layout must contain every
 * id. After unbind, the fragment's bound fields are null. Calling unbind again throws
 * IllegalStateException because the target has already been cleared.
 */
package com.calvafen.mobile.consumer.ui.product.review;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.views.StarRatingsView;
import com.viewpagerindicator.CirclePageIndicator;

public class ProductReviewFragment_ViewBinding implements Unbinder {
    private ProductReviewFragment target;

    /**
     * source is the root view the fragment passes to ButterKnife.bind; gifView is not set here
     * because each image page creates its own.
     */
    public ProductReviewFragment_ViewBinding(ProductReviewFragment target, View source) {
        this.target = target;

        target.productNameTv = Utils.findRequiredViewAsType(
                source, R.id.product_name, "field 'productNameTv'", TextView.class);
        target.reviewText = Utils.findRequiredViewAsType(
                source, R.id.text, "field 'reviewText'", TextView.class);
        target.reviewTitle = Utils.findRequiredViewAsType(
                source, R.id.review_title, "field 'reviewTitle'", TextView.class);
        target.reviewDate = Utils.findRequiredViewAsType(
                source, R.id.date, "field 'reviewDate'", TextView.class);
        target.starRatingsView = Utils.findRequiredViewAsType(
                source, R.id.star_rating, "field 'starRatingsView'", StarRatingsView.class);
        target.userfitTV = Utils.findRequiredViewAsType(
                source, R.id.userfit, "field 'userfitTV'", TextView.class);
        target.usernameTV = Utils.findRequiredViewAsType(
                source, R.id.username, "field 'usernameTV'", TextView.class);
        target.imagePager = Utils.findRequiredViewAsType(
                source, R.id.image_pager, "field 'imagePager'", ViewPager.class);
        target.imagePagerIndicator = Utils.findRequiredViewAsType(
                source, R.id.image_page_indicator, "field 'imagePagerIndicator'", CirclePageIndicator.class);
        target.overrallFitTv = Utils.findRequiredViewAsType(
                source, R.id.overrall_fit, "field 'overrallFitTv'", TextView.class);
        target.colorOrderedTv = Utils.findRequiredViewAsType(
                source, R.id.color_ordered, "field 'colorOrderedTv'", TextView.class);
        target.sizedOrderedTv = Utils.findRequiredViewAsType(
                source, R.id.size_ordered, "field 'sizedOrderedTv'", TextView.class);
    }

    @Override
    public void unbind() {
        ProductReviewFragment target = this.target;
        // Clearing target first makes a repeated unbind fail here before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops references to the destroyed view hierarchy, so the fragment
        // must not use them until it is bound again.
        target.productNameTv = null;
        target.reviewText = null;
        target.reviewTitle = null;
        target.reviewDate = null;
        target.starRatingsView = null;
        target.userfitTV = null;
        target.usernameTV = null;
        target.imagePager = null;
        target.imagePagerIndicator = null;
        target.overrallFitTv = null;
        target.colorOrderedTv = null;
        target.sizedOrderedTv = null;
    }
}
