/*
 * Declares the injector type for CollectionsPDPDialogFragment. The nested builder seeds a dialog
 * instance and builds the AndroidInjector that injects its members.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.ui.collections.CollectionsPDPDialogFragment;

public abstract class CollectionsPDPDialogFragmentModule {

    public interface CollectionsPDPDialogFragmentSubcomponent extends dagger.android.AndroidInjector<CollectionsPDPDialogFragment> {
        abstract class CollectionsPDPDialogFragmentSubcomponentBuilder extends dagger.android.AndroidInjector.Builder<CollectionsPDPDialogFragment> {
        }
    }
}
