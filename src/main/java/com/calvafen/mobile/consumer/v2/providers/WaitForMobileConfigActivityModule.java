/*
 * Declares the AndroidInjector for WaitForMobileConfigActivity. The nested builder seeds the
 * activity instance and builds the injector that fills its injected fields.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.ui.waitformobileconfig.WaitForMobileConfigActivity;

public abstract class WaitForMobileConfigActivityModule {

    public interface WaitForMobileConfigActivitySubcomponent extends dagger.android.AndroidInjector<WaitForMobileConfigActivity> {
        abstract class WaitForMobileConfigActivitySubcomponentBuilder extends dagger.android.AndroidInjector.Builder<WaitForMobileConfigActivity> {}
    }
}
