/*
 * Static setters that put each collaborator into a ProductDetailsFragment by writing straight to
 * its fields, one setter per field. This lets the fragment's dependencies be supplied from outside
 * once the instance already exists, with nothing called on the fragment itself.
 */
package com.calvafen.mobile.consumer.ui.product.v2;

import com.calvafen.mobile.consumer.v2.cart.CartService;
import com.calvafen.mobile.consumer.v2.category.CategoryRepository;
import com.calvafen.mobile.consumer.v2.collection.CollectionManager;
import com.calvafen.mobile.consumer.v2.product.ReviewRepository;
import com.calvafen.mobile.consumer.v2.product.WishlistService;
import com.calvafen.mobile.consumer.views.PageViewCache;

/**
 * Injector class for {@link ProductDetailsFragment}
 */

public final class ProductDetailsFragmentInjector {
    /**
     * Each setter overwrites its field without a null check, so passing null clears the
     * dependency. A null instance throws NullPointerException at the assignment.
     */
    public static void setProductWishListFacade(
            ProductDetailsFragment instance,
            WishlistService productWishListFacade) {
        instance.productWishListFacade = productWishListFacade;
    }

    public static void setCategoriesFacade(ProductDetailsFragment instance,
                                           CategoryRepository categoriesFacade) {
        instance.categoriesFacade = categoriesFacade;
    }

    public static void setProductReviewFacade(
            ProductDetailsFragment instance,
            ReviewRepository productReviewFacade) {
        instance.productReviewFacade = productReviewFacade;
    }

    public static void setCollectionFacade(
            ProductDetailsFragment instance,
            CollectionManager collectionFacade) {
        instance.collectionFacade = collectionFacade;
    }

    /**
     * The CartService argument is stored in the field named checkoutFacade, and the PageViewCache
     * below goes into videoHelper; the field names, not the types, decide which field is written.
     */
    public static void setCheckoutFacade(
            ProductDetailsFragment instance,
            CartService checkoutFacade) {
        instance.checkoutFacade = checkoutFacade;
    }

    public static void setVideoHelper(
            ProductDetailsFragment instance,
            PageViewCache videoHelper) {
        instance.videoHelper = videoHelper;
    }
}
