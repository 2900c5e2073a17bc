package com.calvafen.mobile.consumer.util.analytics.event;

/**
 * Keys of the category browse variables. Keys that AnalyticsParam2 has are its keys.
 */
public final class AnalyticsVar {
    public static final String SEARCH_KEYWORD = AnalyticsParam2.SEARCH_KEYWORD;
    public static final String CATEGORY_ID_VAR = AnalyticsParam2.CATEGORY_ID_VAR;
    public static final String PRODUCT_BROWSE = "product_browse";
    public static final String CATEGORY_L1_VAR = "category_l1_var";
    public static final String CATEGORY_L2_VAR = "category_l2_var";
    public static final String CATEGORY_L3_VAR = "category_l3_var";

    private AnalyticsVar() {
    }
}
