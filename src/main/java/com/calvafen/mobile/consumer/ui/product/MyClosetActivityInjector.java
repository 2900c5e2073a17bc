package com.calvafen.mobile.consumer.ui.product;

import com.calvafen.mobile.consumer.v2.product.ProductBundleRepository;

/**
 * Sets the activity's injected field directly, so it must stay non-private.
 */
public final class MyClosetActivityInjector {

    public static void injectProductSearchFacade(MyClosetActivity instance, ProductBundleRepository productSearchFacade) {
        instance.productSearchFacade = productSearchFacade;
    }
}
