/*
 * Declares the dagger-android injector for OrderHistoryActivity. Its nested builder seeds the
 * activity and yields the injector for its fields.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.ui.account.OrderHistoryActivity;

public abstract class OrderHistoryActivityModule
{
    public interface OrderHistoryActivitySubcomponent extends dagger.android.AndroidInjector<OrderHistoryActivity>
    {
        abstract class OrderHistoryActivitySubcomponentBuilder extends dagger.android.AndroidInjector.Builder<OrderHistoryActivity> {}
    }
}
