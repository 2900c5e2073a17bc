package com.calvafen.mobile.consumer.util.analytics;

/**
 * Names of Adobe variables sent as context data keys.
 */
public final class AnalyticsVariables {

    /**
     * Prefix of an Adobe variable key: followed by "var18" it names eVar18 ("s.evar18").
     */
    public static final String PREFIX = "s.e";

    private AnalyticsVariables() {
    }
}
