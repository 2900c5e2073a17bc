/*
 * Copies six AnalyticsParam keys under the same field names, so EventProperty.PRODUCTS_TAG is
 * "products_tag"; being compile-time constants, they are inlined wherever used.
 */
package com.calvafen.mobile.consumer.util.analytics.event;

/**
 * Another name for AnalyticsParam's event property keys.
 */
public final class EventProperty {
    public static final String CATEGORY_PROP1 = AnalyticsParam.CATEGORY_PROP1;
    public static final String CATEGORY_PROP2 = AnalyticsParam.CATEGORY_PROP2;
    public static final String CATEGORY_PROP3 = AnalyticsParam.CATEGORY_PROP3;
    public static final String PAGE_CATEGORY_VALUE = AnalyticsParam.PAGE_CATEGORY_VALUE;
    public static final String PREV_PAGEVIEW_PROP = AnalyticsParam.PREV_PAGEVIEW_PROP;
    public static final String PRODUCTS_TAG = AnalyticsParam.PRODUCTS_TAG;

    private EventProperty() {
    }
}
