/*
 * Declares the injector for WishlistFragment. Its nested builder takes the fragment and builds the
 * AndroidInjector that fills its members.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.wishlist.WishlistFragment;

public abstract class WishlistFragmentModule
{
    public interface WishlistFragmentSubcomponent extends dagger.android.AndroidInjector<WishlistFragment> {
        abstract class WishlistFragmentSubcomponentBuilder extends dagger.android.AndroidInjector.Builder<WishlistFragment> {}
    }
}
