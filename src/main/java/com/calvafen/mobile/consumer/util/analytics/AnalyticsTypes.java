package com.calvafen.mobile.consumer.util.analytics;

/**
 * Analytics actions under another name; the constants are EventAction's, that is AnalyticsAction
 * values.
 */
public final class AnalyticsTypes {

    private AnalyticsTypes() {
    }

    /**
     * The actions; the constants are EventAction's.
     */
    public interface Action extends com.calvafen.mobile.consumer.util.analytics.event.EventAction {
    }
}
