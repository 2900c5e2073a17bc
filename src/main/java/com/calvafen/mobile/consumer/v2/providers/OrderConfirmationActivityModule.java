/*
 * Declares the dagger-android injector for OrderConfirmationActivity. Its nested builder seeds the
 * activity and yields the injector that fills its fields.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.ui.checkout.OrderConfirmationActivity;

public abstract class OrderConfirmationActivityModule
{
    public interface OrderConfirmationActivitySubcomponent extends dagger.android.AndroidInjector<OrderConfirmationActivity> {
        abstract class OrderConfirmationActivitySubcomponentBuilder extends dagger.android.AndroidInjector.Builder<OrderConfirmationActivity> {}
    }
}
