package com.calvafen.mobile.consumer.util.analytics.event;

/**
 * Keys of the attributes passed to the custom trackers (Krux, Forter); each tracker maps them
 * to its own names.
 */
public enum AttributeKey {
    INSTALL_ID,
    LOGIN_ID,
    ORDER_COUPONS,
    ORDER_CURRENCY,
    ORDER_DISCOUNT,
    ORDER_ID,
    ORDER_PAYMENT_TYPE,
    ORDER_REWARD_TOTAL,
    ORDER_TOTAL,
    PAGE_NAME,
    PRODUCT_BRAND,
    PRODUCT_CATEGORY,
    PRODUCT_COLOR,
    PRODUCT_ID,
    PRODUCT_NAME,
    PRODUCT_QUANTITY,
    PRODUCT_SIZE,
    PRODUCT_SKU;
}
