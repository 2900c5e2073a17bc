/*
 * Sets the productSearchRepo field of a SearchRefineActivity to the supplied ProductApi, so an
 * injector can fill the field directly.
 */
package com.calvafen.mobile.consumer.ui.search;

import com.calvafen.mobile.consumer.v2.product.ProductApi;

public final class SearchRefineActivityInjector
{
    public static void injectProductSearchRepo(SearchRefineActivity target,
                                               ProductApi productSearchRepo) {
        target.productSearchRepo = productSearchRepo;
    }
}
