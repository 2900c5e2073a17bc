/*
 * Declares the dagger-android injector for MultipleProductsActivity. Its nested builder takes the
 * activity and produces the injector that fills its fields.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.ui.product.MultipleProductsActivity;

public abstract class MultipleProductsActivityModule
{
    public interface MultipleProductsActivitySubcomponent extends dagger.android.AndroidInjector<MultipleProductsActivity>
    {
        abstract class MultipleProductsActivitySubcomponentBuilder extends dagger.android.AndroidInjector.Builder<MultipleProductsActivity> {}
    }
}
