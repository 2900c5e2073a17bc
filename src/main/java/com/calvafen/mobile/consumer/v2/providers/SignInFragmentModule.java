/*
 * Declares the injector for SignInFragment. Its nested builder takes the fragment and builds the
 * AndroidInjector for its injected members.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.ui.login.SignInFragment;

public abstract class SignInFragmentModule
{
    public interface SignInFragmentSubcomponent extends dagger.android.AndroidInjector<SignInFragment> {
        abstract class SignInFragmentSubcomponentBuilder extends dagger.android.AndroidInjector.Builder<SignInFragment> {}
    }
}
