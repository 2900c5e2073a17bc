/*
 * Declares the injector type for ProductReviewActivity. The nested builder receives the activity
 * and builds the AndroidInjector that fills its injected fields.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.ui.product.review.ProductReviewActivity;

public abstract class ProductReviewActivityModule {

    public interface ProductReviewActivitySubcomponent extends dagger.android.AndroidInjector<ProductReviewActivity> {
        abstract class ProductReviewActivitySubcomponentBuilder extends dagger.android.AndroidInjector.Builder<ProductReviewActivity> {
        }
    }
}
