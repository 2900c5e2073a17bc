package com.calvafen.mobile.consumer.ui.product;

import com.calvafen.mobile.consumer.v2.product.ProductBundleRepository;

/**
 * Sets the activity's injected field directly, so it must stay non-private.
 */
public final class ProductBundleActivityInjector {

    public static void injectProductBundleRepository(ProductBundleActivity instance,
                                                     ProductBundleRepository productBundleRepository) {
        instance.productBundleRepository = productBundleRepository;
    }
}
