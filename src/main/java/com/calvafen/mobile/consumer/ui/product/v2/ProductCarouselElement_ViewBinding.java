/*
 * Connects ProductCarouselElement's annotated view fields to the views in its inflated layout, and
 * later clears them. The constructor looks up each view by id under source and assigns it to the
 * element's field. unbind reverses this, and it may run only once.
 */
package com.calvafen.mobile.consumer.ui.product.v2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.views.NetworkImageView;
import com.viewpagerindicator.CirclePageIndicator;

public class ProductCarouselElement_ViewBinding implements Unbinder {
    private ProductCarouselElement target;

    public ProductCarouselElement_ViewBinding(ProductCarouselElement target, View source) {
        this.target = target;

        // A required lookup throws an exception naming the field when the id is absent or the view
        // has another type, so a layout missing any of these views cannot be bound.
        target.imagePager = butterknife.internal.Utils.findRequiredViewAsType(source,
                R.id.image_pager,
                "field 'imagePager'",
                ViewPager.class);
        target.imagePagerIndicator = butterknife.internal.Utils.findRequiredViewAsType(source,
                R.id.image_page_indicator,
                "field 'imagePagerIndicator'",
                CirclePageIndicator.class);
        target.bannerImageView = butterknife.internal.Utils.findRequiredViewAsType(source,
                R.id.iv_banner,
                "field 'bannerImageView'",
                NetworkImageView.class);
        target.bannerTextView = butterknife.internal.Utils.findRequiredViewAsType(source,
                R.id.tv_banner,
                "field 'bannerTextView'",
                TextView.class);
        target.bannerTextFrame = butterknife.internal.Utils.findRequiredViewAsType(source,
                R.id.banner_frame,
                "field 'bannerTextFrame'",
                LinearLayout.class);
        target.bannerImageFrame = butterknife.internal.Utils.findRequiredViewAsType(source,
                R.id.banner_image_frame,
                "field 'bannerImageFrame'",
                LinearLayout.class);
    }

    @Override
    public void unbind() {
        ProductCarouselElement target = this.target;
        // Because target is cleared on the first call, a second unbind throws instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After unbinding, the element's view fields are null, and any later use of them in the
        // element fails.
        target.imagePager = null;
        target.imagePagerIndicator = null;
        target.bannerImageView = null;
        target.bannerTextView = null;
        target.bannerTextFrame = null;
        target.bannerImageFrame = null;
    }
}
