/*
 * Declares the dagger-android injector for ProductWishlistActivity. The nested builder seeds the
 * activity and yields the injector that fills its injected fields.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.ui.wishlist.ProductWishlistActivity;

public abstract class ProductWishlistActivityModule
{
    public interface ProductWishlistActivitySubcomponent extends dagger.android.AndroidInjector<ProductWishlistActivity>
    {
        abstract class ProductWishlistActivitySubcomponentBuilder extends dagger.android.AndroidInjector.Builder<ProductWishlistActivity> {}
    }
}
