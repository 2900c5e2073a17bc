package com.calvafen.mobile.consumer.v2.core;

import android.view.View;
import android.widget.TextView;

import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.AddCardResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LoyaltyResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.WishlistResponse;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.v2.address.book.AddressBook;
import com.calvafen.mobile.consumer.v2.api.loyalty.LoyaltyFacade;
import com.calvafen.mobile.consumer.v2.domain.facade.payment.PaymentFacade;
import com.calvafen.mobile.consumer.v2.product.WishlistService;

/**
 * Puts a config text with ":ps_" placeholders into a text view. The account placeholders that
 * LoginHelper resolves at once are already replaced; the counts below need the customer's cards,
 * loyalty summary, wishlist or addresses, and are filled in when those are known. A binder asks
 * the backend only when its placeholder is in the text.
 */
public final class ViewTextBinder {

    public static final String NUM_CARDS = ":ps_num_cards";
    public static final String CURRENT_POINTS = ":ps_current_points";
    public static final String LIFETIME_POINTS = ":ps_lifetime_points";
    public static final String NUM_WISHLIST_ITEMS = ":ps_num_wishlist_items";
    public static final String NUM_ADDRESSES = ":ps_num_addresses";

    private ViewTextBinder() {
    }

    /**
     * Shows the text when the view is a text view.
     */
    public static void bindText(View parent, String text) {
        if (parent instanceof TextView) {
            ((TextView) parent).setText(text);
        }
    }

    /**
     * Signed out: the text is shown as it is.
     */
    public static String bindTemplate(View parent, String template) {
        bindText(parent, template);
        return template;
    }

    public static void bindCards(PaymentFacade paymentFacade, String sessionId, final View parent, String formatted) {
        if (!formatted.contains(NUM_CARDS)) {
            return;
        }
        paymentFacade.loadPaymentCards(sessionId, (AddCardResponse response) -> {
            int count = response != null && response.getCardList() != null ? response.getCardList().size() : 0;
            replaceInView(parent, NUM_CARDS, String.valueOf(count));
        }, new ApiCallback());
    }

    public static void bindLoyalty(LoyaltyFacade loyaltyFacade, String loyaltyId, final View parent, String formatted) {
        if (!formatted.contains(CURRENT_POINTS) && !formatted.contains(LIFETIME_POINTS)) {
            return;
        }
        loyaltyFacade.fetchLoyalty((LoyaltyResponse response) -> {
            if (response == null || response.getLoyaltyProfile() == null) {
                return;
            }
            replaceInView(parent, CURRENT_POINTS, String.valueOf(response.getLoyaltyProfile().getCurrentPoints()));
            replaceInView(parent, LIFETIME_POINTS, String.valueOf(response.getLoyaltyProfile().getLifetimePoints()));
        }, new ApiCallback());
    }

    public static void bindWishlist(WishlistService wishlistService, String customerId, final View parent, String formatted) {
        if (!formatted.contains(NUM_WISHLIST_ITEMS)) {
            return;
        }
        wishlistService.loadWishlist(customerId, (WishlistResponse response) -> {
            int count = response != null && response.getProducts() != null ? response.getProducts().size() : 0;
            replaceInView(parent, NUM_WISHLIST_ITEMS, String.valueOf(count));
        }, new ApiCallback());
    }

    /**
     * The address count comes from the address book as it is; nothing is fetched.
     */
    public static void bindAddresses(AddressBook addressBook, String customerId, View parent, String formatted) {
        if (!formatted.contains(NUM_ADDRESSES)) {
            return;
        }
        replaceInView(parent, NUM_ADDRESSES, String.valueOf(addressBook.getAddresses().size()));
    }

    /**
     * Replaces the placeholder in what the view shows now, so the binders that answer in any
     * order each fill their own part.
     */
    private static void replaceInView(View parent, String placeholder, String value) {
        if (parent instanceof TextView) {
            TextView textView = (TextView) parent;
            String current = textView.getText().toString();
            if (current.contains(placeholder)) {
                textView.setText(current.replace(placeholder, value));
            }
        }
    }
}
