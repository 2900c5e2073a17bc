/*
 * Declares the injector for SearchRefineActivity. Its nested builder takes the activity and builds
 * the AndroidInjector that fills its injected fields.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.ui.search.SearchRefineActivity;

public abstract class SearchRefineActivityModule
{
    public interface SearchRefineActivitySubcomponent extends dagger.android.AndroidInjector<SearchRefineActivity>
    {
        abstract class SearchRefineActivitySubcomponentBuilder extends dagger.android.AndroidInjector.Builder<SearchRefineActivity> {}
    }
}
