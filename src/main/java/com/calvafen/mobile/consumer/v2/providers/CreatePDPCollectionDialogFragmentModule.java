/*
 * Declares the dagger-android injector for CreatePDPCollectionDialogFragment. Its nested builder
 * receives the dialog instance and produces the injector that fills its members.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.ui.collections.CreatePDPCollectionDialogFragment;

public abstract class CreatePDPCollectionDialogFragmentModule {

    public interface CreatePDPCollectionDialogFragmentSubcomponent extends dagger.android.AndroidInjector<CreatePDPCollectionDialogFragment> {
        abstract class CreatePDPCollectionDialogFragmentSubcomponentBuilder extends dagger.android.AndroidInjector.Builder<CreatePDPCollectionDialogFragment> {
        }
    }
}
