/*
 * Declares the dagger-android injector for CollectionOverviewListFragment. Its nested builder
 * takes the fragment instance and yields an AndroidInjector that fills its injected members.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.ui.collections.collectionsOverview.CollectionOverviewListFragment;

public abstract class CollectionOverviewListFragmentModule {

    public interface CollectionOverviewListFragmentSubcomponent extends dagger.android.AndroidInjector<CollectionOverviewListFragment> {
        abstract class CollectionOverviewListFragmentSubcomponentBuilder extends dagger.android.AndroidInjector.Builder<CollectionOverviewListFragment> {
        }
    }
}
