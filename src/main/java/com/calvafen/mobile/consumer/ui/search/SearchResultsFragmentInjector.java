/*
 * Fills the two injectable fields of a SearchResultsFragment: productSearchRepo takes a ProductApi
 * and productSearchFacade takes a ProductBundleRepository. Each static method writes one field and
 * checks nothing, so passing null leaves that field null.
 */
package com.calvafen.mobile.consumer.ui.search;

import com.calvafen.mobile.consumer.v2.product.ProductBundleRepository;
import com.calvafen.mobile.consumer.v2.product.ProductApi;

public final class SearchResultsFragmentInjector
{
    public static void injectProductSearchRepo(SearchResultsFragment target,
                                               ProductApi productSearchRepo) {
        target.productSearchRepo = productSearchRepo;
    }

    public static void injectProductSearchFacade(SearchResultsFragment target,
                                                 ProductBundleRepository productSearchFacade) {
        target.productSearchFacade = productSearchFacade;
    }
}
