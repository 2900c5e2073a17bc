/*
 * Looks up the activity's ViewPager by id product_review_multiple in the source view and assigns
 * it to viewPager. unbind clears that field and the target, and a second unbind throws
 * IllegalStateException.
 */
package com.calvafen.mobile.consumer.ui.product.review;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.colehaan.android.R;

public class ProductReviewActivity_ViewBinding implements Unbinder {
    private ProductReviewActivity target;

    public ProductReviewActivity_ViewBinding(ProductReviewActivity target, View source) {
        this.target = target;

        target.viewPager = Utils.findRequiredViewAsType(
                source, R.id.product_review_multiple, "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        ProductReviewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
    }
}
