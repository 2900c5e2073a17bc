/*
 * Declares the AndroidInjector for ProductInstantSearchActivity. Its nested builder seeds the
 * activity instance and builds the injector that fills its injected fields.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.ui.search.ProductInstantSearchActivity;

public abstract class ProductInstantSearchActivityModule
{
    public interface ProductInstantSearchActivitySubcomponent extends dagger.android.AndroidInjector<ProductInstantSearchActivity> {
        abstract class ProductInstantSearchActivitySubcomponentBuilder extends dagger.android.AndroidInjector.Builder<ProductInstantSearchActivity> {}
    }
}
