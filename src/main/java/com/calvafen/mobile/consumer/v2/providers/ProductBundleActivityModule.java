/*
 * Declares the dagger-android injector for ProductBundleActivity. Its nested builder takes the
 * activity and yields the injector that fills its fields.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.ui.product.ProductBundleActivity;

public abstract class ProductBundleActivityModule
{
    public interface ProductBundleActivitySubcomponent extends dagger.android.AndroidInjector<ProductBundleActivity>
    {
        abstract class ProductBundleActivitySubcomponentBuilder extends dagger.android.AndroidInjector.Builder<ProductBundleActivity> {}
    }
}
