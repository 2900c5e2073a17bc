/*
 * Declares the dagger-android injector for SearchResultsFragment. Its nested builder seeds the
 * fragment and yields the injector that fills its members.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.ui.search.SearchResultsFragment;

public abstract class SearchResultsFragmentModule
{
    public interface SearchResultsFragmentSubcomponent extends dagger.android.AndroidInjector<SearchResultsFragment> {
        abstract class SearchResultsFragmentSubcomponentBuilder extends dagger.android.AndroidInjector.Builder<SearchResultsFragment> {}
    }
}
