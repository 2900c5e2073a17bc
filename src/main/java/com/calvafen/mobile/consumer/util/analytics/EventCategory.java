package com.calvafen.mobile.consumer.util.analytics;

/**
 * Category of an analytics event; the name is the Google Analytics event category.
 */
public enum EventCategory {
    EVENT,
    NAVIGATION,
    PRODUCT,
    PROMOTION,
    STORE
}
