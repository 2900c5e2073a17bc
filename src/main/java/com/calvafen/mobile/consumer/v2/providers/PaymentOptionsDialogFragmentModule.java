/*
 * Declares the AndroidInjector for PaymentOptionsDialogFragment. The nested builder seeds the
 * dialog instance and produces the injector that fills its injected members.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.ui.checkout.dialogs.PaymentOptionsDialogFragment;

public abstract class PaymentOptionsDialogFragmentModule
{
    public interface PaymentOptionsDialogFragmentSubcomponent extends dagger.android.AndroidInjector<PaymentOptionsDialogFragment> {
        abstract class PaymentOptionsDialogFragmentSubcomponentBuilder extends dagger.android.AndroidInjector.Builder<PaymentOptionsDialogFragment> {}
    }
}
