package com.calvafen.mobile.consumer.ui.collections.collectionDetail;

import com.calvafen.mobile.consumer.v2.product.ProductBundleRepository;

/**
 * Sets the fragment's injected field directly, so it must stay non-private.
 */
public final class MultipleProductFragmentInjector {

    public static void injectProductSearchFacade(MultipleProductFragment instance,
                                                 ProductBundleRepository productSearchFacade) {
        instance.productSearchFacade = productSearchFacade;
    }
}
