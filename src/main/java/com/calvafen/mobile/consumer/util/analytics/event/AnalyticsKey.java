package com.calvafen.mobile.consumer.util.analytics.event;

/**
 * Keys of the values sent with stylist chat events. A key is sent to the analytics provider as
 * it is written here.
 */
public final class AnalyticsKey {
    public static final String STYLE_REQUEST = "style_request";

    private AnalyticsKey() {
    }
}
