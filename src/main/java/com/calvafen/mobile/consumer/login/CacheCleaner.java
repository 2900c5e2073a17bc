package com.calvafen.mobile.consumer.login;

import android.net.Uri;

import com.google.common.base.Optional;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CartResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CustomerAddressModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CustomerCardModel;

import java.math.BigDecimal;

/**
 * Checkout state kept in memory between visits to the checkout: the cart of the order being placed
 * and, for a guest, the addresses and the card entered. Everything here is dropped on sign-out,
 * and the guest part once an order is placed.
 */
public final class CacheCleaner {

    private static Optional<CartResponse> cachedCart = Optional.absent();
    private static Optional<CustomerAddressModel> guestShippingAddress = Optional.absent();
    private static Optional<CustomerAddressModel> guestBillingAddress = Optional.absent();
    private static Optional<CustomerCardModel> guestCard = Optional.absent();

    private CacheCleaner() {
    }

    public static boolean isLoggedIn() {
        return SessionManager.isLoggedIn();
    }

    public static Optional<CartResponse> getCachedCart() {
        return cachedCart;
    }

    public static Optional<CustomerAddressModel> getGuestShippingAddress() {
        return guestShippingAddress;
    }

    public static void saveGuestShippingAddress(Optional<CustomerAddressModel> address) {
        guestShippingAddress = orAbsent(address);
    }

    public static Optional<CustomerAddressModel> getGuestBillingAddress() {
        return guestBillingAddress;
    }

    public static void saveGuestBillingAddress(Optional<CustomerAddressModel> address) {
        guestBillingAddress = orAbsent(address);
    }

    public static Optional<CustomerCardModel> getGuestCard() {
        return guestCard;
    }

    public static void saveGuestCard(Optional<CustomerCardModel> card) {
        guestCard = orAbsent(card);
    }

    /**
     * Kept when the checkout screen leaves the foreground, so a return finds it as it was.
     */
    public static void saveCheckoutState(Optional<CartResponse> cart,
                                         Optional<CustomerAddressModel> shippingAddress,
                                         Optional<CustomerCardModel> card,
                                         Optional<CustomerAddressModel> billingAddress) {
        cachedCart = orAbsent(cart);
        guestShippingAddress = orAbsent(shippingAddress);
        guestCard = orAbsent(card);
        guestBillingAddress = orAbsent(billingAddress);
    }

    /**
     * Drops the cart of an order that failed, so the next attempt starts from the current cart.
     */
    public static void clearPendingOrder() {
        cachedCart = Optional.absent();
    }

    /**
     * After an order is placed.
     */
    public static void clearGuestData() {
        cachedCart = Optional.absent();
        guestShippingAddress = Optional.absent();
        guestBillingAddress = Optional.absent();
        guestCard = Optional.absent();
    }

    /**
     * On sign-out.
     */
    public static void clearAll() {
        clearGuestData();
    }

    public static BigDecimal nullToZero(BigDecimal value) {
        return value != null ? value : BigDecimal.ZERO;
    }

    /**
     * The device fingerprint pixel: the configured URL with the device session id added as the
     * session_id query parameter.
     */
    public static String buildPixelUrl(String baseUrl, String deviceSessionId) {
        return Uri.parse(baseUrl).buildUpon()
                .appendQueryParameter("session_id", deviceSessionId)
                .build()
                .toString();
    }

    private static <T> Optional<T> orAbsent(Optional<T> value) {
        return value != null ? value : Optional.<T>absent();
    }
}
