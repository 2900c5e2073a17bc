/*
 * Plain string keys for user, product and order variables, each the lower-case form of its field
 * name, e.g. ORDER_TOTAL is "order_total". As compile-time constants they are copied into every
 * class that uses them, so a changed value takes effect only after those classes are recompiled.
 * AnalyticsVar, AnalyticsVariable and AnalyticsKeys.AnalyticsParam2 reuse some of these keys
 * rather than holding their own text.
 */
package com.calvafen.mobile.consumer.util.analytics.event;

/**
 * Keys of the user, product and order variables sent with screens and events. A key is sent
 * to the analytics provider as it is written here.
 */
public final class AnalyticsParam2 {
    public static final String ADD_TO_CART_LOCATION = "add_to_cart_location";
    public static final String ADD_TO_CART_TYPE = "add_to_cart_type";
    public static final String ADOBE_VISITOR_ID = "adobe_visitor_id";
    public static final String APP_TYPE = "app_type";
    public static final String APP_TYPE_ORDER_CONFIRM = "app_type_order_confirm";
    public static final String BUNDLE_ID = "bundle_id";
    /**
     * Also published as AnalyticsVar.CATEGORY_ID_VAR with the same value.
     */
    public static final String CATEGORY_ID_VAR = "category_id_var";
    public static final String CLIENTID = "clientid";
    /**
     * Same text as AnalyticsParam.COUPONS; ORDER_COUPONS ("order_coupons") below is a separate
     * key.
     */
    public static final String COUPONS = "coupons";
    /**
     * CUSTOMERID, CUSTOMERID2 and CUSTOMER_ID are three distinct keys, "customerid", "customerid2"
     * and "customer_id"; only the first matches AnalyticsParam.CUSTOMERID.
     */
    public static final String CUSTOMERID = "customerid";
    public static final String CUSTOMERID2 = "customerid2";
    public static final String CUSTOMER_CITY = "customer_city";
    public static final String CUSTOMER_COUNTRY = "customer_country";
    public static final String CUSTOMER_ID = "customer_id";
    public static final String CUSTOMER_POSTAL_CODE = "customer_postal_code";
    public static final String CUSTOMER_STATE = "customer_state";
    public static final String EMAILID_USER = "emailid_user";
    public static final String EMAIL_ATTRIBUTION_CAMPAIGN = "email_attribution_campaign";
    public static final String EMAIL_ATTRIBUTION_URL = "email_attribution_url";
    public static final String FILTER_SELECT = "filter_select";
    public static final String FIND_IN_STORE_ZIPCODE = "find_in_store_zipcode";
    public static final String GEOFENCE_ENABLED = "geofence_enabled";
    public static final String LOCATION_ENABLED = "location_enabled";
    /**
     * LOGGED_STATE_VAR and LOGIN_STATE are separate keys, "logged_state_var" and "login_state".
     */
    public static final String LOGGED_STATE_VAR = "logged_state_var";
    public static final String LOGIN_STATE = "login_state";
    public static final String LOYALTY_TIER = "loyalty_tier";
    public static final String MKTG_CLOUD_ID = "mktg_cloud_id";
    public static final String MUSIC_PLAYER_CLIENT_ID = "music_player_client_id";
    public static final String MUSIC_PLAYER_STATE = "music_player_state";
    public static final String NEAREST_STORE = "nearest_store";
    public static final String NEW_REPEAT_USER = "new_repeat_user";
    public static final String NOTIFICATION_TITLE = "notification_title";
    public static final String ORDER_COUPONS = "order_coupons";
    public static final String ORDER_CURRENCY = "order_currency";
    public static final String ORDER_DISCOUNT = "order_discount";
    public static final String ORDER_GIFTCARD_APPLIED = "order_giftcard_applied";
    public static final String ORDER_GIFTMESSAGE = "order_giftmessage";
    /**
     * ORDER_ID ("order_id") and ORDER_ID_VALUE ("order_id_value") are different keys, as are
     * ORDER_TOTAL and ORDER_SUBTOTAL.
     */
    public static final String ORDER_ID = "order_id";
    public static final String ORDER_ID_VALUE = "order_id_value";
    public static final String ORDER_PAYMENT_TYPE = "order_payment_type";
    public static final String ORDER_REWARDS = "order_rewards";
    public static final String ORDER_REWARD_TOTAL = "order_reward_total";
    public static final String ORDER_SHIPPING = "order_shipping";
    public static final String ORDER_SHIPPING_DESTINATION = "order_shipping_destination";
    public static final String ORDER_SHIPPING_METHOD = "order_shipping_method";
    public static final String ORDER_SUBTOTAL = "order_subtotal";
    public static final String ORDER_TAX = "order_tax";
    public static final String ORDER_TOTAL = "order_total";
    /**
     * Reused by AnalyticsVariable and AnalyticsKeys.AnalyticsParam2, so changing this value
     * changes theirs once they are recompiled.
     */
    public static final String PAGENAME_VAR = "pagename_var";
    public static final String PAYMENT_MODE = "payment_mode";
    public static final String PREV_PAGEVIEW_VAR = "prev_pageview_var";
    /**
     * Not the same key as AnalyticsParam.PRODUCTS_TAG ("products_tag"); this one is
     * "products_tag_endtags".
     */
    public static final String PRODUCTS_TAG_ENDTAGS = "products_tag_endtags";
    public static final String PRODUCT_BRAND = "product_brand";
    public static final String PRODUCT_CATEGORY = "product_category";
    public static final String PRODUCT_COLOR = "product_color";
    /**
     * PRODUCT_FINAL_PRICE, PRODUCT_ORIGINAL_PRICE and PRODUCT_UNIT_PRICE are three separate keys.
     */
    public static final String PRODUCT_FINAL_PRICE = "product_final_price";
    public static final String PRODUCT_ID = "product_id";
    public static final String PRODUCT_NAME = "product_name";
    public static final String PRODUCT_ORIGINAL_PRICE = "product_original_price";
    public static final String PRODUCT_QUANTITY = "product_quantity";
    public static final String PRODUCT_SIZE = "product_size";
    public static final String PRODUCT_SKU = "product_sku";
    public static final String PRODUCT_UNIT_PRICE = "product_unit_price";
    public static final String PUSH_NOTIFICATION_ENABLED = "push_notification_enabled";
    public static final String RR_PRODUCT_IMPRESSIONS = "rr_product_impressions";
    public static final String RR_PRODUCT_PLACEMENT = "rr_product_placement";
    /**
     * Shared with AnalyticsParam.SEARCH_KEYWORD, AnalyticsVar.SEARCH_KEYWORD and
     * AnalyticsKeys.AnalyticsParam2.SEARCH_KEYWORD; all resolve to "search_keyword".
     */
    public static final String SEARCH_KEYWORD = "search_keyword";
    public static final String SHIPPING_OPTION = "shipping_option";
    /**
     * SORT_SELECT and SORT_SELECT_WITH_PREFIX are distinct keys; only the second is copied into
     * AnalyticsKeys.
     */
    public static final String SORT_SELECT = "sort_select";
    public static final String SORT_SELECT_WITH_PREFIX = "sort_select_with_prefix";
    /**
     * STATE and ZIP_CODE have the same text as AnalyticsParam's keys; CUSTOMER_STATE and
     * CUSTOMER_POSTAL_CODE are separate keys.
     */
    public static final String STATE = "state";
    public static final String SUC_CODE = "suc_code";
    public static final String USER_ANONYMOUS = "user_anonymous";
    public static final String USER_AUTHENTICATED = "user_authenticated";
    public static final String USER_ID = "user_id";
    public static final String USER_REGISTERED = "user_registered";
    public static final String ZIP_CODE = "zip_code";

    /**
     * Private constructor: the class is never instantiated and only serves its constants.
     */
    private AnalyticsParam2() {
    }
}
