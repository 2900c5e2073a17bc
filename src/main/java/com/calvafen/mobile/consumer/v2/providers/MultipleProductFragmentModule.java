/*
 * Declares the injector type for MultipleProductFragment. The nested builder seeds the fragment
 * instance and builds the AndroidInjector that fills its injected members.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.ui.collections.collectionDetail.MultipleProductFragment;

public abstract class MultipleProductFragmentModule {

    public interface MultipleProductFragmentSubcomponent extends dagger.android.AndroidInjector<MultipleProductFragment> {
        abstract class MultipleProductFragmentSubcomponentBuilder extends dagger.android.AndroidInjector.Builder<MultipleProductFragment> {
        }
    }
}
