package com.calvafen.mobile.consumer.util.analytics;

/**
 * Analytics actions grouped under other names. These are not new actions: the constants are
 * EventAction's, that is AnalyticsAction values.
 */
public final class AnalyticsConstants {

    private AnalyticsConstants() {
    }

    /**
     * The actions; the constants are EventAction's.
     */
    public interface Action extends com.calvafen.mobile.consumer.util.analytics.event.EventAction {
    }

    /**
     * The actions; the constants are EventAction's.
     */
    public interface EventAction extends com.calvafen.mobile.consumer.util.analytics.event.EventAction {
    }
}
