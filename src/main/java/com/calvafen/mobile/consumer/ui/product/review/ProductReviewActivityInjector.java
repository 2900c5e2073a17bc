/*
 * Writes a supplied review repository straight into a ProductReviewActivity field, so that field
 * cannot be private.
 */
package com.calvafen.mobile.consumer.ui.product.review;

import com.calvafen.mobile.consumer.v2.product.ReviewRepository;

public final class ProductReviewActivityInjector {
    public static void injectProductReviewFacade(ProductReviewActivity target, ReviewRepository productReviewFacade) {
        target.productReviewFacade = productReviewFacade;
    }
}
