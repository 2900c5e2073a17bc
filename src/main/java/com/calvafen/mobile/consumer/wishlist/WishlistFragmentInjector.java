/*
 * Sets the fragment's wishlist service field directly from the supplied instance, without any
 * injector.
 */
package com.calvafen.mobile.consumer.wishlist;

import com.calvafen.mobile.consumer.v2.product.WishlistService;

public final class WishlistFragmentInjector {
    public static void injectFields(WishlistFragment realInstance, WishlistService productWishListFacade) {
        realInstance.productWishListFacade = productWishListFacade;
    }
}
