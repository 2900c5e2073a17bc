package com.calvafen.mobile.consumer.util.analytics.event;

/**
 * Keys of the page values of the full screen image page. Keys that AnalyticsParam2 has are its
 * keys.
 */
public final class PageProperty {
    public static final String IMAGE_VIEW = "image_view";
    public static final String PAGENAME_VAR = AnalyticsParam2.PAGENAME_VAR;

    private PageProperty() {
    }
}
