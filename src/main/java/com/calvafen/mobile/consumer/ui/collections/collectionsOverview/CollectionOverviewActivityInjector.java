package com.calvafen.mobile.consumer.ui.collections.collectionsOverview;

import com.calvafen.mobile.consumer.v2.collection.CollectionManager;

/**
 * Sets the injected collection facade on the activity.
 */
public final class CollectionOverviewActivityInjector {
    /**
     * Field injection, so collectionFacade on the activity must stay non-private.
     */
    public static void injectCollectionFacade(CollectionOverviewActivity target, CollectionManager collectionFacade) {
        target.collectionFacade = collectionFacade;
    }
}
