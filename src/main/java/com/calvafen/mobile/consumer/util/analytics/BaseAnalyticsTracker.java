package com.calvafen.mobile.consumer.util.analytics;

/**
 * State shared by the analytics trackers.
 */
public abstract class BaseAnalyticsTracker {

    /**
     * True until the first cart event has been reported. Set back to true when an order is
     * placed, so the next cart reports its open event again.
     */
    public static boolean firstEventPending = true;
}
