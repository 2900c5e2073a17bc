package com.calvafen.mobile.consumer.ui.misc;

import com.calvafen.mobile.consumer.v2.product.ReviewRepository;

/**
 * Sets the dialog's injected field directly, so it must stay non-private.
 */
public final class WriteReviewDialogFragmentInjector {

    public static void injectProductReviewFacade(WriteReviewDialogFragment instance, ReviewRepository productReviewFacade) {
        instance.productReviewFacade = productReviewFacade;
    }
}
