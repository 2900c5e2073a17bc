package com.calvafen.mobile.consumer.util.analytics.event;

/**
 * Another name for the analytics actions, used by the store screens. Its constants are
 * EventAction's.
 */
public interface AnalyticsEvent2 extends EventAction {
}
