/*
 * Declares the injector for ProductReviewListActivity. Its nested builder takes the activity
 * instance and builds the AndroidInjector that fills its fields.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.ui.product.review.ProductReviewListActivity;

public abstract class ProductReviewListActivityModule
{
    public interface ProductReviewListActivitySubcomponent extends dagger.android.AndroidInjector<ProductReviewListActivity>
    {
        abstract class ProductReviewListActivitySubcomponentBuilder extends dagger.android.AndroidInjector.Builder<ProductReviewListActivity> {}
    }
}
