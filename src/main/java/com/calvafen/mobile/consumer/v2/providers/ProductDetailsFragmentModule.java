/*
 * Declares the dagger-android injector for ProductDetailsFragment. The nested builder takes the
 * fragment instance and yields the injector that fills its members.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.ui.product.v2.ProductDetailsFragment;

public abstract class ProductDetailsFragmentModule
{
    public interface ProductDetailsFragmentSubcomponent extends dagger.android.AndroidInjector<ProductDetailsFragment> {
        abstract class ProductDetailsFragmentSubcomponentBuilder extends dagger.android.AndroidInjector.Builder<ProductDetailsFragment> {
        }
    }
}
