package com.calvafen.mobile.consumer.gifting;

import com.calvafen.mobile.consumer.cart.CartStore;

/**
 * The gift message on the current cart, as the last cart answer carries it.
 */
public class GiftMessageHelper {

    private GiftMessageHelper() {
    }

    /**
     * Null without a cart answer or without a message.
     */
    public static String getGiftMessage() {
        return CartStore.getCartResponse() != null ? CartStore.getCartResponse().getGiftMessage() : null;
    }
}
