package com.calvafen.mobile.consumer.util.wallet;

import com.calvafen.mobile.consumer.product.Product2;

/**
 * Which products can be bought with the Google Pay button of the PDP.
 */
public final class WalletUtils {

    private WalletUtils() {
    }

    /**
     * Gift cards, and products that ask for custom fields before they go to the cart, are bought
     * through the cart only. A null product is excluded.
     */
    public static boolean isWalletExcluded(Product2 product) {
        if (product == null) {
            return true;
        }
        boolean giftCard = product.getGiftCardPrice() != null || Boolean.TRUE.equals(product.isVirtualGiftCard());
        boolean customFields = product.getCustomFieldsForReading() != null
                && product.getCustomFieldsForReading().size() > 0;
        return giftCard || customFields;
    }
}
