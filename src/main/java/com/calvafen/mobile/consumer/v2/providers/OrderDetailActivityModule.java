/*
 * Declares the injector for OrderDetailActivity. Its nested builder takes the activity and builds
 * the AndroidInjector for its injected fields.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.ui.account.OrderDetailActivity;

public abstract class OrderDetailActivityModule
{
    public interface OrderDetailActivitySubcomponent extends dagger.android.AndroidInjector<OrderDetailActivity>
    {
        abstract class OrderDetailActivitySubcomponentBuilder extends dagger.android.AndroidInjector.Builder<OrderDetailActivity> {}
    }
}
