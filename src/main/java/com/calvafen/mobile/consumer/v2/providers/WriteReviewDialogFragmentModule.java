/*
 * Declares the dagger-android injector for WriteReviewDialogFragment. The nested builder receives
 * the dialog instance and yields the injector that fills its injected members.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.ui.misc.WriteReviewDialogFragment;

public abstract class WriteReviewDialogFragmentModule {

    public interface WriteReviewDialogFragmentSubcomponent extends dagger.android.AndroidInjector<WriteReviewDialogFragment> {
        abstract class WriteReviewDialogFragmentSubcomponentBuilder extends dagger.android.AndroidInjector.Builder<WriteReviewDialogFragment> {
        }
    }
}
