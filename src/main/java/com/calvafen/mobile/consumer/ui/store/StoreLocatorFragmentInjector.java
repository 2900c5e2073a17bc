package com.calvafen.mobile.consumer.ui.store;

import com.calvafen.mobile.consumer.v2.storesearch.StoreSearchService;

/**
 * Sets the fragment's injected field directly, so it must stay non-private.
 */
public final class StoreLocatorFragmentInjector {

    public static void injectStoreFacade(StoreLocatorFragment instance, StoreSearchService storeFacade) {
        instance.storeFacade = storeFacade;
    }
}
