package com.calvafen.mobile.consumer.cart;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.Response;
import com.google.common.base.Optional;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.FeatureFlags;
import com.calvafen.mobile.consumer.login.LoginHelper;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfig;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CartRequestV2;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CartResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CustomerAddressModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.DollarReward;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.GiftCard;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.PaymentDataModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.ProductPriceAdjustment;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.StoreModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.StoreSearchResponseEntry;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.loyalty.LoyaltyCashRewards;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.v2.cart.CartService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The shopping cart held for the whole app: its items, the last cart answer from the backend and
 * everything the user chose on the way to an order (codes, gift cards, rewards, payment, contact
 * and pickup details). The items are also saved in the preferences, so the cart survives a
 * restart (refresh reads them back). Requests to the backend go through CartService.
 */
public final class CartStore {

    private static final String KEY_SAVED_CART = "cart_store_items";

    public static String cartId;
    public static String orderId;
    public static String customerEmail;
    public static String paymentMethod;
    public static String paymentType;
    public static String deviceFingerprint;
    public static String deviceSessionId;
    public static String deviceData;

    public static Optional<String> email = Optional.absent();
    public static Optional<String> firstName = Optional.absent();
    public static Optional<String> lastName = Optional.absent();
    public static Optional<String> phone = Optional.absent();
    public static Optional<String> pickupEmail = Optional.absent();
    public static Optional<String> pickupFirstName = Optional.absent();
    public static Optional<String> pickupLastName = Optional.absent();
    public static Optional<String> pickupPhone = Optional.absent();

    public static boolean useSeparateBilling;
    public static boolean storePickupSelected;
    public static boolean isShipToStore;
    public static StoreModel selectedStore;

    private static List<Product2> cartItems = new ArrayList<>();
    private static List<Product2> cartSnapshot = new ArrayList<>();
    private static CartResponse cartResponse;
    private static CartResponse cartTotals;
    private static boolean taxCalculated;
    private static List<ProductPriceAdjustment> productPriceAdjustments = new ArrayList<>();
    private static final List<String> promotionCodes = new ArrayList<>();
    private static final List<String> oneTimePromotionCodes = new ArrayList<>();
    private static final List<GiftCard> giftCards = new ArrayList<>();
    private static List<DollarReward> dollarRewards = new ArrayList<>();
    private static List<LoyaltyCashRewards> appliedCashRewards = new ArrayList<>();
    private static Integer loyaltyPoints;
    private static Double rewardCredit;
    private static PaymentDataModel paymentData;
    private static CustomerAddressModel shippingAddress;

    private CartStore() {
    }

    // region items

    public static List<Product2> getCartItems() {
        return cartItems;
    }

    public static List<Product2> getItems() {
        return cartItems;
    }

    /**
     * A null list empties the cart.
     */
    public static void setCartItems(List<Product2> items) {
        cartItems = items != null ? new ArrayList<>(items) : new ArrayList<Product2>();
    }

    /**
     * The cart brought by a login.
     */
    public static void setCartProducts(List<Product2> products) {
        setCartItems(products);
        saveCart();
    }

    /**
     * Takes the item list the backend sent; a null list leaves the cart as it is.
     */
    public static void updateCartItems(List<Product2> items) {
        if (items != null) {
            setCartItems(items);
            saveCart();
        }
    }

    public static void replaceCartItems(List<Product2> items) {
        setCartItems(items);
        saveCart();
    }

    public static void saveCartItems(List<Product2> items) {
        replaceCartItems(items);
    }

    /**
     * Keeps a copy of the items as they were before the backend's price adjustments.
     */
    public static void saveCartSnapshot(List<Product2> items) {
        cartSnapshot = new ArrayList<>(items);
    }

    public static void setProductPriceAdjustments(List<ProductPriceAdjustment> adjustments) {
        productPriceAdjustments = adjustments != null ? adjustments : new ArrayList<ProductPriceAdjustment>();
    }

    /**
     * Keeps the adjustments and takes the adjusted items as the cart.
     */
    public static void applyPriceAdjustments(List<ProductPriceAdjustment> adjustments, List<Product2> items) {
        setProductPriceAdjustments(adjustments);
        replaceCartItems(items);
    }

    /**
     * The item with this product id and, when matchStore is set, this store id (null matching a
     * missing store id); null when there is none.
     */
    public static Product2 findItem(String productId, String storeId, boolean matchStore) {
        for (Product2 item : cartItems) {
            if (item.getProductID() != null && item.getProductID().equals(productId)
                    && (!matchStore || TextUtils.equals(item.getStoreId(), storeId))) {
                return item;
            }
        }
        return null;
    }

    public static Product2 getCartItem(String productId, String storeId, boolean matchStore) {
        return findItem(productId, storeId, matchStore);
    }

    /**
     * Puts the product into the cart with this quantity, replacing the quantity of the same
     * product for the same store.
     */
    public static void addItem(Product2 product, int quantity, String storeId) {
        Product2 existing = findItem(product.getProductID(), storeId, true);
        if (existing != null) {
            existing.setQuantity(quantity);
        } else {
            product.setQuantity(quantity);
            if (!TextUtils.isEmpty(storeId)) {
                product.setStoreId(storeId);
            }
            cartItems.add(product);
        }
    }

    /**
     * Adds to the cart on the device only, for backends without a cart, and saves it.
     */
    public static void addLocalItem(Product2 product, int quantity, String storeId) {
        addItem(product, quantity, storeId);
        saveCart();
    }

    public static void recordCartItem(Product2 product, int quantity, String storeId) {
        addLocalItem(product, quantity, storeId);
    }

    /**
     * Sends the cart with this product at this quantity to the backend; the answer replaces the
     * cart (see CartService). With localOnly the product is only added on the device.
     */
    public static void addToCart(Product2 product, int quantity, String storeId, boolean localOnly,
                                 Response.Listener<CartResponse> listener, ApiCallback callback) {
        if (localOnly) {
            addLocalItem(product, quantity, storeId);
            if (listener != null) {
                listener.onResponse(cartResponse);
            }
            return;
        }

        List<Product2> items = new ArrayList<>(cartItems);
        Product2 existing = null;
        for (Product2 item : items) {
            if (item.getProductID() != null && item.getProductID().equals(product.getProductID())
                    && TextUtils.equals(item.getStoreId(), storeId)) {
                existing = item;
                break;
            }
        }
        if (existing != null) {
            items.remove(existing);
        }
        product.setQuantity(quantity);
        if (!TextUtils.isEmpty(storeId)) {
            // Picked up in that store.
            product.setStoreId(storeId);
        }
        items.add(product);

        sendCart(items, listener, callback);
    }

    /**
     * Sends the cart on the device to the backend, as after a login that brought a cart.
     */
    public static void sync() {
        sendCart(new ArrayList<>(cartItems), null, new ApiCallback());
    }

    private static void sendCart(List<Product2> items, Response.Listener<CartResponse> listener,
                                 ApiCallback callback) {
        MobileConfig config = MobileConfigManager.getInstance().getConfig();
        CartService cartService = CalvaFenApplication.getComponent().getCartService();
        CartRequestV2 request = cartService.buildCartRequest(config, shippingAddress, null)
                .setCartId(cartId)
                .setCartItemList(items)
                .build();
        cartService.updateCart(config, LoginHelper.getSessionId(), request, listener, callback);
    }

    /**
     * Reads the saved cart back when the cart in memory is empty, as at start-up.
     */
    public static void refresh() {
        if (!cartItems.isEmpty()) {
            return;
        }
        String json = prefs().getString(KEY_SAVED_CART, null);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            List<Product2> saved = new Gson().fromJson(json, new TypeToken<List<Product2>>() {
            }.getType());
            if (saved != null) {
                cartItems = new ArrayList<>(saved);
            }
        } catch (JsonParseException e) {
            prefs().edit().remove(KEY_SAVED_CART).apply();
        }
    }

    /**
     * Saves the items and tells the app the cart changed.
     */
    public static void notifyCartUpdated() {
        saveCart();
        CalvaFenApplication.getInstance().cartChanged = true;
    }

    private static void saveCart() {
        prefs().edit().putString(KEY_SAVED_CART, new Gson().toJson(cartItems)).apply();
    }

    private static SharedPreferences prefs() {
        return CalvaFenApplication.getPreferences();
    }

    // endregion

    // region cart answer

    public static CartResponse getCartResponse() {
        return cartResponse;
    }

    public static CartResponse getCart() {
        return cartResponse;
    }

    public static void setCartResponse(CartResponse response) {
        cartResponse = response;
        if (response != null) {
            cartId = response.getCartId();
        }
    }

    public static CartResponse getCartTotals() {
        return cartTotals;
    }

    public static void updateCartTotals(CartResponse response) {
        cartTotals = response;
        taxCalculated = response != null && response.getTaxCalculationDone();
    }

    /**
     * Forgets that tax was calculated, so the next refresh asks again.
     */
    public static void resetTaxCalculation() {
        taxCalculated = false;
    }

    /**
     * The session of the cart, from the last cart answer.
     */
    public static String getSession() {
        return cartResponse != null ? cartResponse.getSession() : null;
    }

    /**
     * The reward total the backend applied, null before any cart answer.
     */
    public static BigDecimal getRewardsTotal() {
        return cartResponse != null ? cartResponse.getRewardApplied() : null;
    }

    /**
     * The installment plans the cart offers.
     */
    public static List<CartResponse.PaymentInstallmentOptionsList> getInstallmentOptions() {
        if (cartResponse == null || cartResponse.getInstallments() == null) {
            return Collections.emptyList();
        }
        return cartResponse.getInstallments();
    }

    /**
     * The plans being paid: the offered ones once the customer chose them (InstallmentsPayDialog
     * marks the eligible items PayWithInstallment), else none.
     */
    public static List<CartResponse.PaymentInstallmentOptionsList> getInstallments() {
        for (Product2 item : cartItems) {
            if (Boolean.TRUE.equals(item.shouldPayWithInstallment())) {
                return getInstallmentOptions();
            }
        }
        return Collections.emptyList();
    }

    /**
     * The installment plan offered with this shipping method, or null.
     */
    public static CartResponse.PaymentInstallment findInstallment(String shippingMethodId) {
        for (CartResponse.PaymentInstallmentOptionsList options : getInstallmentOptions()) {
            if (options.getShippingMethodId() != null && options.getShippingMethodId().equals(shippingMethodId)) {
                return options.getInstallments();
            }
        }
        return null;
    }

    /**
     * The plan being paid with this shipping method; null before the customer chose it.
     */
    public static CartResponse.PaymentInstallment getPaymentInstallment(String shippingMethodId) {
        return getInstallments().isEmpty() ? null : findInstallment(shippingMethodId);
    }

    public static void setDeviceFingerprint(String fingerprint) {
        deviceFingerprint = fingerprint;
    }

    // endregion

    // region codes, gift cards and rewards

    public static void applyPromoCode(String code) {
        if (!TextUtils.isEmpty(code) && !promotionCodes.contains(code)) {
            promotionCodes.add(code);
        }
    }

    public static void applyPromo(String code) {
        applyPromoCode(code);
    }

    public static void applyOneTimePromoCode(String code) {
        if (!TextUtils.isEmpty(code) && !oneTimePromotionCodes.contains(code)) {
            oneTimePromotionCodes.add(code);
        }
    }

    public static void applyOneTimePromo(String code) {
        applyOneTimePromoCode(code);
    }

    public static List<String> getPromotionCodes() {
        return promotionCodes;
    }

    public static List<String> getOneTimePromotionCodes() {
        return oneTimePromotionCodes;
    }

    /**
     * All codes on the cart, the one-time codes after the others.
     */
    public static List<String> getCoupons() {
        List<String> coupons = new ArrayList<>(promotionCodes);
        coupons.addAll(oneTimePromotionCodes);
        return coupons;
    }

    public static List<GiftCard> getGiftCards() {
        return giftCards;
    }

    public static void addGiftCard(GiftCard card) {
        giftCards.add(card);
    }

    public static void removeGiftCard(GiftCard card) {
        giftCards.remove(card);
    }

    /**
     * The gift card with this number, or null.
     */
    public static GiftCard findGiftCard(String cardNumber) {
        for (GiftCard card : giftCards) {
            if (TextUtils.equals(card.getCardNum(), cardNumber)) {
                return card;
            }
        }
        return null;
    }

    public static List<DollarReward> getDollarRewards() {
        return dollarRewards;
    }

    public static void setDollarRewards(List<DollarReward> rewards) {
        dollarRewards = rewards != null ? rewards : new ArrayList<DollarReward>();
    }

    /**
     * The loyalty points applied to the cart, as the user chose them.
     */
    public static Integer getRewardPoints() {
        return loyaltyPoints;
    }

    public static void setRewardPoints(Integer points) {
        loyaltyPoints = points;
    }

    public static Integer getLoyaltyPoints() {
        return loyaltyPoints;
    }

    /**
     * As the backend confirmed them.
     */
    public static void setLoyaltyPointsRedeemed(Integer points) {
        loyaltyPoints = points;
    }

    /**
     * The store credit applied to the cart.
     */
    public static Double getRewardCredit() {
        return rewardCredit;
    }

    public static void setRewardCredit(Double credit) {
        rewardCredit = credit;
    }

    public static Double getAppliedStoreCredit() {
        return rewardCredit;
    }

    public static List<LoyaltyCashRewards> getAppliedCashRewards() {
        return appliedCashRewards;
    }

    public static void setAppliedCashRewards(List<LoyaltyCashRewards> rewards) {
        appliedCashRewards = rewards != null ? rewards : new ArrayList<LoyaltyCashRewards>();
    }

    // endregion

    // region checkout choices

    public static PaymentDataModel getPaymentData() {
        return paymentData;
    }

    public static void setPaymentData(PaymentDataModel data) {
        paymentData = data;
    }

    public static void setShippingAddress(CustomerAddressModel address) {
        shippingAddress = address;
    }

    /**
     * The shipping address the checkout screen left here for its dialogs; null when none.
     */
    public static CustomerAddressModel getShippingAddress() {
        return shippingAddress;
    }

    /**
     * With store pickup the shipping address plays no part.
     */
    public static boolean isShippingAddressIgnored() {
        return storePickupSelected;
    }

    /**
     * The store chosen for search ("your store"), which the cart keeps for pickup.
     */
    public static Optional<StoreModel> getStoreOptional() {
        String json = FeatureFlags.getString(FeatureFlags.FeatureFlag.YOUR_STORE_FOR_SEARCH);
        if (TextUtils.isEmpty(json)) {
            return Optional.absent();
        }
        try {
            StoreSearchResponseEntry entry = new Gson().fromJson(json, StoreSearchResponseEntry.class);
            return entry != null ? Optional.fromNullable(entry.getStore()) : Optional.<StoreModel>absent();
        } catch (JsonParseException e) {
            return Optional.absent();
        }
    }

    // endregion

    // region clearing

    /**
     * Forgets everything chosen for checkout; the items stay.
     */
    public static void resetCheckout() {
        promotionCodes.clear();
        oneTimePromotionCodes.clear();
        giftCards.clear();
        dollarRewards = new ArrayList<>();
        appliedCashRewards = new ArrayList<>();
        loyaltyPoints = null;
        rewardCredit = null;
        paymentData = null;
        shippingAddress = null;
        productPriceAdjustments = new ArrayList<>();
        cartSnapshot = new ArrayList<>();
        taxCalculated = false;
        email = Optional.absent();
        firstName = Optional.absent();
        lastName = Optional.absent();
        phone = Optional.absent();
        pickupEmail = Optional.absent();
        pickupFirstName = Optional.absent();
        pickupLastName = Optional.absent();
        pickupPhone = Optional.absent();
        useSeparateBilling = false;
        storePickupSelected = false;
        isShipToStore = false;
        selectedStore = null;
        paymentMethod = null;
        paymentType = null;
        customerEmail = null;
        deviceFingerprint = null;
        deviceSessionId = null;
        deviceData = null;
    }

    /**
     * Empties the cart on the device (memory only).
     */
    public static void clearLocal() {
        cartItems = new ArrayList<>();
    }

    /**
     * Empties the cart and forgets the saved one.
     */
    public static void clearSavedCart() {
        clearLocal();
        prefs().edit().remove(KEY_SAVED_CART).apply();
    }

    /**
     * After an order: the cart, its answer and all checkout choices go.
     */
    public static void clearCart() {
        clearSavedCart();
        resetCheckout();
        cartResponse = null;
        cartTotals = null;
        cartId = null;
    }

    /**
     * As clearCart, but the order id of the last order goes too; used when the user changes.
     */
    public static void reset() {
        clearCart();
        orderId = null;
    }

    // endregion
}
