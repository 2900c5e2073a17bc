/*
 * Declares an AndroidInjector type for AddressActivity with an abstract builder, and holds no
 * members or methods of its own.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.ui.account.AddressActivity;

import dagger.android.AndroidInjector;

public abstract class AddressActivityModule {

    public interface AddressActivityInjector extends AndroidInjector<AddressActivity> {

        abstract class Builder extends AndroidInjector.Builder<AddressActivity> {
        }
    }

}
