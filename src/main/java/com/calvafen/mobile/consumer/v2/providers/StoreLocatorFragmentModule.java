/*
 * Declares the injector for StoreLocatorFragment. Its nested builder receives the fragment
 * instance and builds the AndroidInjector that fills its injected members.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.ui.store.StoreLocatorFragment;

public abstract class StoreLocatorFragmentModule {

    public interface StoreLocatorFragmentSubcomponent extends dagger.android.AndroidInjector<StoreLocatorFragment> {
        abstract class StoreLocatorFragmentSubcomponentBuilder extends dagger.android.AndroidInjector.Builder<StoreLocatorFragment>{
        }
    }
}
