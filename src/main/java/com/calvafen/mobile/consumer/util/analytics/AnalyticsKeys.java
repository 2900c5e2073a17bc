/*
 * Gathers analytics names from the event package under one class, so callers can reach them as
 * AnalyticsKeys.X or AnalyticsKeys.Kind.X. Each field copies an existing constant, and the four
 * empty nested interfaces inherit EventAction's action constants, so AnalyticsKeys.Action.SEARCH
 * is the same enum value as AnalyticsAction.SEARCH. Inside this class the simple names
 * AnalyticsAction, AnalyticsParam, AnalyticsParam2 and EventAction mean the nested interfaces,
 * which is why every outside type is written with its full package name.
 */
package com.calvafen.mobile.consumer.util.analytics;

/**
 * Analytics keys grouped by kind. These are not new keys: every constant is an AnalyticsAction
 * value or an AnalyticsParam or AnalyticsParam2 key, so the trackers handle them like those.
 */
public final class AnalyticsKeys {
    /**
     * The same enum instance as the event package's, so an == comparison against
     * AnalyticsAction.SIGN_IN holds.
     */
    public static final com.calvafen.mobile.consumer.util.analytics.event.AnalyticsAction SIGN_IN =
            com.calvafen.mobile.consumer.util.analytics.event.AnalyticsAction.SIGN_IN;

    /**
     * A compile-time constant ("dial_number"), so its text is copied into each class that uses it;
     * changing the source key needs those classes recompiled.
     */
    public static final String DIAL_NUMBER =
            com.calvafen.mobile.consumer.util.analytics.event.AnalyticsParam.DIAL_NUMBER;

    private AnalyticsKeys() {
    }

    /**
     * The actions; the constants are EventAction's.
     */
    public interface Action extends com.calvafen.mobile.consumer.util.analytics.event.EventAction {
    }

    /**
     * The actions; the constants are EventAction's.
     */
    public interface AnalyticsAction extends com.calvafen.mobile.consumer.util.analytics.event.EventAction {
    }

    /**
     * The actions; the constants are EventAction's.
     */
    public interface EventAction extends com.calvafen.mobile.consumer.util.analytics.event.EventAction {
    }

    /**
     * The actions; the constants are EventAction's.
     */
    public interface AnalyticsEvent extends com.calvafen.mobile.consumer.util.analytics.event.EventAction {
    }

    public interface AnalyticsParam {
        String CATEGORY_PROP1 =
                com.calvafen.mobile.consumer.util.analytics.event.AnalyticsParam.CATEGORY_PROP1;
        String CATEGORY_PROP2 =
                com.calvafen.mobile.consumer.util.analytics.event.AnalyticsParam.CATEGORY_PROP2;
        String CATEGORY_PROP3 =
                com.calvafen.mobile.consumer.util.analytics.event.AnalyticsParam.CATEGORY_PROP3;
        String PAGE_CATEGORY_VALUE =
                com.calvafen.mobile.consumer.util.analytics.event.AnalyticsParam.PAGE_CATEGORY_VALUE;
        String PREV_PAGEVIEW_PROP =
                com.calvafen.mobile.consumer.util.analytics.event.AnalyticsParam.PREV_PAGEVIEW_PROP;
        String PROMO_APPLIED =
                com.calvafen.mobile.consumer.util.analytics.event.AnalyticsParam.PROMO_APPLIED;
        /**
         * Same text as AnalyticsParam2.SEARCH_KEYWORD below, "search_keyword", so both land on one
         * key if put into one map.
         */
        String SEARCH_KEYWORD =
                com.calvafen.mobile.consumer.util.analytics.event.AnalyticsParam.SEARCH_KEYWORD;
        String SEARCH_RESULTS_COUNT =
                com.calvafen.mobile.consumer.util.analytics.event.AnalyticsParam.SEARCH_RESULTS_COUNT;
        /**
         * "suc_assigned", a different key from SUC_CODE's "suc_code".
         */
        String SUC_ASSIGNED =
                com.calvafen.mobile.consumer.util.analytics.event.AnalyticsParam.SUC_ASSIGNED;
    }

    public interface AnalyticsParam2 {
        String PAGENAME_VAR =
                com.calvafen.mobile.consumer.util.analytics.event.AnalyticsParam2.PAGENAME_VAR;
        String SEARCH_KEYWORD =
                com.calvafen.mobile.consumer.util.analytics.event.AnalyticsParam2.SEARCH_KEYWORD;
        /**
         * Distinct from the plain "sort_select" key, which this class does not copy.
         */
        String SORT_SELECT_WITH_PREFIX =
                com.calvafen.mobile.consumer.util.analytics.event.AnalyticsParam2.SORT_SELECT_WITH_PREFIX;
        String SUC_CODE =
                com.calvafen.mobile.consumer.util.analytics.event.AnalyticsParam2.SUC_CODE;
    }
}
