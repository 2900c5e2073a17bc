/*
 * Declares the injector for PlaceOrderActivity. Its nested builder seeds the activity and builds
 * the AndroidInjector for its injected fields.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.ui.checkout.PlaceOrderActivity;

public abstract class PlaceOrderActivityModule {

    public interface PlaceOrderActivitySubcomponent extends dagger.android.AndroidInjector<PlaceOrderActivity> {
        abstract class PlaceOrderActivitySubcomponentBuilder extends dagger.android.AndroidInjector.Builder<PlaceOrderActivity> {}
    }
}
