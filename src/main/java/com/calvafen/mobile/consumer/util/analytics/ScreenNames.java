/*
 * Builds two lookup tables of screen labels when the class first loads. Each table maps a screen
 * key to the label to report for it. The static block runs in a fixed order: default labels go
 * into screenNames, then initSecondaryNames seeds secondaryNames, then a merchant-specific branch
 * overrides or adds entries in both maps. Because later puts replace earlier values for the same
 * key, the merchant branch decides the final label. Both maps are public static HashMaps, so any
 * caller reads them directly, and a missing key yields null from get.
 */
package com.calvafen.mobile.consumer.util.analytics;

import com.calvafen.mobile.consumer.FeatureFlags;

import java.util.HashMap;
import java.util.Map;

public class ScreenNames {
    /**
     * Keys are mostly upper-case screen constants, plus some free-text keys further down that map
     * to themselves. Several keys share one label, e.g. CHAT, SETTINGS and LICENSES all give
     * "Home" by default.
     */
    public static final Map<String, String> screenNames;
    /**
     * A smaller table whose defaults hold only WISHLIST, COLLECTIONS, COLLECTION_DETAIL,
     * PRODUCT_BUNDLE and CART, each mapped to itself until a merchant branch changes it.
     */
    public static final Map<String, String> secondaryNames;

    static {
        screenNames = new HashMap<String, String>();
        secondaryNames = new HashMap<String, String>();

        screenNames.put("ADDRESS", "Myaccount");
        screenNames.put("BARCODE_SCAN", "Search");
        screenNames.put("CART", "CART");
        screenNames.put("CATEGORY_BROWSE", "Category");
        screenNames.put("CHAT", "HOME");
        screenNames.put("CHECKOUT", "Checkout");
        screenNames.put("EVENT_DETAIL", "Event");
        screenNames.put("EVENT_USE_NOW", "Event");
        screenNames.put("FORCED_UPDATE", "Home");
        screenNames.put("FEEDFM", "Home");
        screenNames.put("FULL_IMAGE", "Product");
        screenNames.put("HOME", "Home");
        screenNames.put("INSTAGRAM_DETAIL", "Shopthelook");
        screenNames.put("INSTAGRAM_FEED", "Shopthelook");
        screenNames.put("IN_APP_RATING", "Home");
        screenNames.put("IN_APP_RATING_FEEDBACK", "Home");
        screenNames.put("IN_APP_RATING_RATE_IT", "Home");
        screenNames.put("IN_APP_RATING_THANK_YOU", "Home");
        screenNames.put("LAYOUT", "Home");
        screenNames.put("LAYOUTTAB", "Home");
        screenNames.put("LICENSES", "Home");
        screenNames.put("LOGIN_OPTIONS", "Myaccount");
        screenNames.put("LOYALTY", "Myaccount");
        screenNames.put("MAIN", "Home");
        screenNames.put("MANAGE_ADDRESSES", "Myaccount");
        screenNames.put("MANAGE_PAYMENT_CARDS", "Myaccount");
        screenNames.put("NOTIFICATIONS", "Myaccount");
        screenNames.put("ORDER_DETAILS", "Myaccount");
        screenNames.put("ORDER_HISTORY", "Myaccount");
        screenNames.put("ORDER_RECEIPT", "Receipt");
        screenNames.put("PAYMENT_CARD", "Myaccount");
        screenNames.put("PREDEFINED_SEARCH", "Search");
        screenNames.put("PRODUCT_DETAIL", "Product");
        screenNames.put("PRODUCT_BUNDLE", "PRODUCT_BUNDLE");
        screenNames.put("PRODUCT_REVIEW", "Product");
        screenNames.put("PRODUCT_REVIEW_LIST", "Product");
        screenNames.put("PRODUCT_SEARCH", "Search");
        screenNames.put("PRODUCT_WEB_VIEW", "Product");
        screenNames.put("PROMOTION_DETAIL", "Promotion");
        screenNames.put("PROMOTION_USE_NOW", "Promotion");
        screenNames.put("REWARD_SELECTION", "Checkout");
        screenNames.put("SEARCH_FILTER", "Search");
        screenNames.put("SEARCH_SORT", "Search");
        screenNames.put("SETTINGS", "Home");
        screenNames.put("SIGN_IN", "Myaccount");
        screenNames.put("SIGN_UP", "Myaccount");
        screenNames.put("SIZE_GUIDE", "Product");
        screenNames.put("STORE_DETAIL", "Store Locator");
        screenNames.put("STORE_SEARCH", "Store Locator");
        screenNames.put("STORE_WEB_VIEW", "Store Locator");
        screenNames.put("WEB", "URL");
        screenNames.put("WISHLIST", "Wishlist");




        screenNames.put("PRODUCT_REVIEW", "Product");
        screenNames.put("PRODUCT_REVIEW_LIST", "Product");
        screenNames.put("CATEGORY_BROWSE", "Category");
        screenNames.put("INSTAGRAM_DETAIL", "Shopthelook");

        screenNames.put("IN_APP_RATING", "Home");
        screenNames.put("IN_APP_RATING_FEEDBACK", "Home");
        screenNames.put("IN_APP_RATING_THANK_YOU", "Home");
        screenNames.put("IN_APP_RATING_RATE_IT", "Home");
        screenNames.put("LOYALTY", "Myaccount");
        screenNames.put("INSTAGRAM_FEED", "Shopthelook");
        screenNames.put("SIZE_GUIDE", "Product");

        screenNames.put("REWARD_SELECTION", "Checkout");
        // ADS_LOYALTY is registered only here, with the same "Myaccount" label as LOYALTY.
        screenNames.put("ADS_LOYALTY", "Myaccount");

        // From here the keys are readable action or screen strings that map to themselves, so
        // looking them up returns the key unchanged.
        screenNames.put("Register:App:Sgn In", "Register:App:Sgn In");
        screenNames.put("Style Quiz > Start", "Style Quiz > Start");
        screenNames.put("Style Quiz > Close", "Style Quiz > Close");
        screenNames.put("Style Quiz > Back", "Style Quiz > Back");
        screenNames.put("STYLE_CHAT > LAUNCH", "STYLE_CHAT > LAUNCH");
        screenNames.put("Style Chat > Cancel","Style Chat > Cancel");
        screenNames.put("STYLE_CHAT > HOME", "STYLE_CHAT > HOME");
        screenNames.put("Store Locator > Auto Search", "Store Locator > Auto Search");

        screenNames.put("Store Locator", "Store Locator");
        screenNames.put("Checkout:manage_shipping_address","Checkout:manage_shipping_address");
        screenNames.put("Register:App:Sgn In","Register:App:Sgn In");
        screenNames.put("Register:App","Register:App");
        screenNames.put("checkout:shipping:close","checkout:shipping:close");
        screenNames.put("Three60 View","Three60 View");

        screenNames.put("Checkout:manage_billing_address","Checkout:manage_billing_address");
        screenNames.put("Checkout:payment_popup","Checkout:payment_popup");
        screenNames.put("Checkout:manage_billing_address:close", "Checkout:manage_billing_address:close");
        screenNames.put("Checkout:manage_payment_method:close", "Checkout:manage_payment_method:close");
        screenNames.put("Checkout:manage_payment_method:close", "Checkout:manage_payment_method:close");


        // This must run before the merchant branch, which overwrites secondaryNames entries. For
        // example, CART is seeded as "CART" and then becomes "Shopping Cart" for the first
        // merchant.
        initSecondaryNames();

        // The merchant test uses contains, so any id holding the substring matches, and this first
        // branch wins if both substrings appear. getString must not return null here: contains on
        // null throws, and inside a static initializer that makes ScreenNames fail to load.
        if (FeatureFlags.getString(FeatureFlags.FeatureFlag.MERCHANT_ID).contains("EXAMPLEBRAND")) {
            screenNames.put("FULL_IMAGE", "FULL_IMAGE");
            screenNames.put("LOGIN_OPTIONS", "LOGIN_OPTIONS");
            screenNames.put("WISHLIST", "WISHLIST");
            screenNames.put("LOYALTY", "LOYALTY");
            screenNames.put("MANAGE_ADDRESSES", "MANAGE_ADDRESSES");
            screenNames.put("ADDRESS", "ADDRESS");
            // Not every override here is the identity mapping. MANAGE_PAYMENT_CARDS reports
            // "PAYMENT_CARD" and NOTIFICATIONS reports "NOTIFICATION_HISTORY".
            screenNames.put("MANAGE_PAYMENT_CARDS", "PAYMENT_CARD");
            screenNames.put("ORDER_DETAILS", "ORDER_DETAILS");
            screenNames.put("ORDER_HISTORY", "ORDER_HISTORY");
            screenNames.put("NOTIFICATIONS", "NOTIFICATION_HISTORY");
            screenNames.put("CHAT", "CHAT");
            screenNames.put("SEARCH_FILTER", "SEARCH_FILTER");
            screenNames.put("SEARCH_SORT", "SEARCH_SORT");
            // Net effect of the removes and re-puts: ORDER_RECEIPT changes from "Receipt" to
            // "checkout:confirmation", HOME from "Home" to "HOME", and CART ends as "Shopping
            // Cart" once the put below runs.
            screenNames.remove("CART");
            screenNames.remove("ORDER_RECEIPT");
            screenNames.put("ORDER_RECEIPT", "checkout:confirmation");
            screenNames.remove("HOME");
            screenNames.put("HOME", "HOME");

            screenNames.put("EXAMPLEBRAND STYLE", "EXAMPLEBRAND STYLE");
            screenNames.put("PRODUCT_DETAIL", "Product Detail");
            screenNames.put("CART", "Shopping Cart");

            // The same merchant also changes the secondary labels for CART and PRODUCT_BUNDLE,
            // replacing their identity defaults.
            secondaryNames.put("CART", "Shopping Cart");
            secondaryNames.put("PRODUCT_BUNDLE", "EXAMPLEBRAND STYLE");
        }
        else if(FeatureFlags.getString(FeatureFlags.FeatureFlag.MERCHANT_ID).contains("LULUS")){
            screenNames.put("Loves", "Loves");
            secondaryNames.put("COLLECTIONS", "WISHLISTS");
            secondaryNames.put("COLLECTION_DETAIL", "WISHLIST_DETAIL");
            secondaryNames.put("WISHLIST", "LOVES");
        }
    }


    /**
     * Seeds secondaryNames with identity defaults. It is called only from the static block, before
     * any merchant overrides.
     */
    private static void initSecondaryNames() {
        secondaryNames.put("WISHLIST", "WISHLIST");
        secondaryNames.put("COLLECTIONS", "COLLECTIONS");
        secondaryNames.put("COLLECTION_DETAIL", "COLLECTION_DETAIL");
        secondaryNames.put("PRODUCT_BUNDLE", "PRODUCT_BUNDLE");
        secondaryNames.put("CART", "CART");

    }
}
