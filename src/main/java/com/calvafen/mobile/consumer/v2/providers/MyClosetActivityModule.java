/*
 * Declares the injector for MyClosetActivity. Its nested builder seeds the activity and builds the
 * AndroidInjector for its injected fields.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.ui.product.MyClosetActivity;

public abstract class MyClosetActivityModule
{
    public interface MyClosetActivitySubcomponent extends dagger.android.AndroidInjector<MyClosetActivity>
    {
        abstract class MyClosetActivitySubcomponentBuilder extends dagger.android.AndroidInjector.Builder<MyClosetActivity> {}
    }
}
