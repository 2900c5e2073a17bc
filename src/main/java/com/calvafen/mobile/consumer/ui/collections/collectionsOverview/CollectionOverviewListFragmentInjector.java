/*
 * Stores a collection manager in the list fragment's package-visible field, so the fragment gets
 * the dependency without creating it.
 */
package com.calvafen.mobile.consumer.ui.collections.collectionsOverview;

import com.calvafen.mobile.consumer.v2.collection.CollectionManager;

/**
 * Sets the injected collection facade on the fragment.
 */
public final class CollectionOverviewListFragmentInjector {
    public static void injectCollectionFacade(CollectionOverviewListFragment target, CollectionManager collectionFacade) {
        target.collectionFacade = collectionFacade;
    }
}
