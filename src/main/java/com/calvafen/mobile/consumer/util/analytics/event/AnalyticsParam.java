/*
 * Plain string keys for screen and event data; each value is its field name in lower case, e.g.
 * PAGE_NAME is "page_name". All are compile-time constants, so callers hold copies of the text and
 * need recompiling when a value changes. Eight keys (COUPONS, CUSTOMERID, EMAILID_USER, both
 * EMAIL_ATTRIBUTION keys, SEARCH_KEYWORD, STATE, ZIP_CODE) have the same text as
 * AnalyticsParam2's, so values under them overwrite each other if both sets share one map.
 */
package com.calvafen.mobile.consumer.util.analytics.event;

/**
 * Keys of the values sent with screens and events (page, search, checkout and order values).
 * A key is sent to the analytics provider as it is written here.
 */
public final class AnalyticsParam {
    /**
     * ACTION and ACTIONNAME are separate keys, "action" and "actionname".
     */
    public static final String ACTION = "action";
    public static final String ACTIONNAME = "actionname";
    public static final String APP_NAME = "app_name";
    public static final String APP_OS = "app_os";
    public static final String APP_VERSION = "app_version";
    public static final String CATEGORY_ID_PROP = "category_id_prop";
    /**
     * CATEGORY_PROP1 to 3 are also copied by EventProperty and AnalyticsKeys.AnalyticsParam under
     * the same names and values.
     */
    public static final String CATEGORY_PROP1 = "category_prop1";
    public static final String CATEGORY_PROP2 = "category_prop2";
    public static final String CATEGORY_PROP3 = "category_prop3";
    public static final String COUNTRY = "country";
    public static final String COUPONS = "coupons";
    public static final String CURRENCY = "currency";
    public static final String CUSTOMERID = "customerid";
    /**
     * A string key, not the AnalyticsAction.DIAL_NUMBER action of the same name.
     */
    public static final String DIAL_NUMBER = "dial_number";
    public static final String DISCOUNT = "discount";
    public static final String EMAILID_USER = "emailid_user";
    public static final String EMAIL_ATTRIBUTION_CAMPAIGN = "email_attribution_campaign";
    public static final String EMAIL_ATTRIBUTION_URL = "email_attribution_url";
    /**
     * Three separate keys that differ only in suffix: "events", "events_tag" and "events_tag_amp".
     */
    public static final String EVENTS = "events";
    public static final String EVENTS_TAG = "events_tag";
    public static final String EVENTS_TAG_AMP = "events_tag_amp";
    public static final String GIFTCARDS = "giftcards";
    public static final String GIFT_CARD_TOTAL = "gift_card_total";
    public static final String GIFT_MESSAGE = "gift_message";
    public static final String IOSMORE_OPTION_MENU = "iosmore_option_menu";
    public static final String IPV4_ADDRESS = "ipv4_address";
    public static final String IS_MOBILE = "is_mobile";
    public static final String LANGUAGE = "language";
    public static final String MK_ANALYTICS_ONLY = "mk_analytics_only";
    /**
     * PAGENAME ("pagename") and PAGE_NAME ("page_name") are different keys; a value written under
     * one is not found under the other.
     */
    public static final String PAGENAME = "pagename";
    public static final String PAGE_CATEGORY = "page_category";
    public static final String PAGE_CATEGORY_VALUE = "page_category_value";
    public static final String PAGE_ID = "page_id";
    public static final String PAGE_NAME = "page_name";
    public static final String PAGE_NAME_TYPE = "page_name_type";
    public static final String PAGE_TYPE = "page_type";
    public static final String PDP_PAGE_CATEGORY = "pdp_page_category";
    public static final String PDP_PAGE_NAME_WITHOUT_PATH = "pdp_page_name_without_path";
    /**
     * Key text "place_order"; the action of that name is AnalyticsAction.PLACE_ORDER, a separate
     * enum value.
     */
    public static final String PLACE_ORDER = "place_order";
    public static final String PREV_PAGEVIEW_PROP = "prev_pageview_prop";
    public static final String PRODUCTID_RECOMMENDED = "productid_recommended";
    public static final String PRODUCTS_TAG = "products_tag";
    public static final String PRODUCT_NAME_PDP = "product_name_pdp";
    /**
     * PROMO_APPLIED and SUC_ASSIGNED share names with AnalyticsAction values but are plain key
     * strings, "promo_applied" and "suc_assigned".
     */
    public static final String PROMO_APPLIED = "promo_applied";
    public static final String PURCHASE_ID = "purchase_id";
    public static final String RAW_PRODUCT = "raw_product";
    public static final String REWARDS = "rewards";
    public static final String REWARDS_TOTAL = "rewards_total";
    public static final String SEARCH_KEYWORD = "search_keyword";
    public static final String SEARCH_LOCATION = "search_location";
    public static final String SEARCH_RESULTS_COUNT = "search_results_count";
    public static final String SHIPPING_TOTAL = "shipping_total";
    public static final String STATE = "state";
    public static final String STORE_STYLE = "store_style";
    public static final String SUC_ASSIGNED = "suc_assigned";
    public static final String TAX_TOTAL = "tax_total";
    public static final String TRANSACTION_ID = "transaction_id";
    public static final String VARIANT_IDS_ONLY = "variant_ids_only";
    public static final String WEB_LINK = "web_link";
    public static final String ZIP_CODE = "zip_code";

    private AnalyticsParam() {
    }
}
