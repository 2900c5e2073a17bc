/*
 * Declares the dagger-android injector for StoreDetailsFragment. The nested builder seeds the
 * fragment instance and yields the injector that fills its members.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.ui.store.StoreDetailsFragment;

public abstract class StoreDetailsFragmentModule {

    public interface StoreDetailsFragmentSubcomponent extends dagger.android.AndroidInjector<StoreDetailsFragment> {
        abstract class StoreDetailsFragmentSubcomponentBuilder extends dagger.android.AndroidInjector.Builder<StoreDetailsFragment> {
        }
    }
}
