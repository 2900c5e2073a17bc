/*
 * Declares the AndroidInjector for NotifyProductDialogFragment. The nested builder receives the
 * dialog instance and builds the injector that fills its injected members.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.ui.product.NotifyProductDialogFragment;

public abstract class NotifyProductDialogFragmentModule {

    public interface NotifyProductDialogFragmentSubcomponent extends dagger.android.AndroidInjector<NotifyProductDialogFragment> {
        abstract class NotifyProductDialogFragmentSubcomponentBuilder extends dagger.android.AndroidInjector.Builder<NotifyProductDialogFragment> {
        }
    }
}
