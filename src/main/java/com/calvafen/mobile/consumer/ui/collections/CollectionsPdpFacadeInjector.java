/*
 * Sets the collection manager on the collection picker dialog by writing its package-private field
 * directly, the same field Dagger fills in onAttach.
 */
package com.calvafen.mobile.consumer.ui.collections;

import com.calvafen.mobile.consumer.v2.collection.CollectionManager;

public final class CollectionsPdpFacadeInjector {

    public static void injectCollectionFacade(CollectionsPDPDialogFragment collectionsPDPDialogFragment,
                                              CollectionManager collectionFacade) {
        collectionsPDPDialogFragment.collectionFacade = collectionFacade;
    }
}
