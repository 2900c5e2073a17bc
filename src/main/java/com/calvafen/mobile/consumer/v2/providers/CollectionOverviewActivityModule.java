package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.ui.collections.collectionsOverview.CollectionOverviewActivity;

/**
 * Abstract holder with no bindings. Only nested types are parameterised on
 * CollectionOverviewActivity.
 */
public abstract class CollectionOverviewActivityModule {

    public interface CollectionOverviewActivitySubcomponent extends dagger.android.AndroidInjector<CollectionOverviewActivity> {
        abstract class CollectionOverviewActivitySubcomponentBuilder extends dagger.android.AndroidInjector.Builder<CollectionOverviewActivity> {
        }
    }
}
