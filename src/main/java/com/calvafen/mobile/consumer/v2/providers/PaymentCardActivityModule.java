/*
 * Declares the injector for PaymentCardActivity. Its nested builder takes the activity and builds
 * the AndroidInjector that fills its fields.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.ui.account.PaymentCardActivity;

public abstract class PaymentCardActivityModule {

    public interface PaymentCardActivitySubcomponent extends dagger.android.AndroidInjector<PaymentCardActivity> {
        abstract class PaymentCardActivitySubcomponentBuilder extends dagger.android.AndroidInjector.Builder<PaymentCardActivity> {}
    }
}
