/*
 * Declares the injector for ProductDetailActivity. Its nested builder seeds the activity instance
 * and builds the AndroidInjector for its injected fields.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.ui.product.ProductDetailActivity;

public abstract class ProductDetailActivityModule
{
    public interface ProductDetailActivitySubcomponent extends dagger.android.AndroidInjector<ProductDetailActivity>
    {
        abstract class ProductDetailActivitySubcomponentBuilder extends dagger.android.AndroidInjector.Builder<ProductDetailActivity> {}
    }
}
