package com.calvafen.mobile.consumer.util.analytics.event;

/**
 * Another name for AnalyticsParam2's page variable keys.
 */
public final class AnalyticsVariable {
    public static final String PAGENAME_VAR = AnalyticsParam2.PAGENAME_VAR;

    private AnalyticsVariable() {
    }
}
