/*
 * Gives the create dialog its collection manager by writing the package-private field directly,
 * the same field Dagger fills in onAttach.
 */
package com.calvafen.mobile.consumer.ui.collections;

import com.calvafen.mobile.consumer.v2.collection.CollectionManager;

public final class CreatePdpFacadeInjector {

    public static void injectCollectionFacade(CreatePDPCollectionDialogFragment createPDPCollectionDialogFragment,
                                              CollectionManager collectionFacade) {
        createPDPCollectionDialogFragment.collectionFacade = collectionFacade;
    }
}
