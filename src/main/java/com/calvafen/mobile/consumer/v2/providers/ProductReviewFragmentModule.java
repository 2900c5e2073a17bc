/*
 * Declares the dagger-android injector for ProductReviewFragment. Its nested builder seeds the
 * fragment and yields the injector for its members.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.ui.product.review.ProductReviewFragment;

public abstract class ProductReviewFragmentModule {

    public interface ProductReviewFragmentSubcomponent extends dagger.android.AndroidInjector<ProductReviewFragment> {
        abstract class ProductReviewFragmentSubcomponentBuilder extends dagger.android.AndroidInjector.Builder<ProductReviewFragment> {}
    }
}
