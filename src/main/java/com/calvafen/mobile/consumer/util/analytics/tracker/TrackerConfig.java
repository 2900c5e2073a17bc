/*
 * Supplies the three lookup tables that KruxTracker loads in its constructor: event ids, the
 * shared screen id, and the names under which attribute keys go into a bundle. Each method builds
 * and returns a new HashMap on every call. The content depends on which flavor branch matches, and
 * when none matches the map is empty. An empty map makes KruxTracker ignore the matching calls.
 */
package com.calvafen.mobile.consumer.util.analytics.tracker;

import com.calvafen.mobile.consumer.util.analytics.event.AnalyticsEvent;
import com.calvafen.mobile.consumer.util.analytics.event.AttributeKey;

import java.util.HashMap;
import java.util.Map;

public class TrackerConfig {

    /**
     * Each event is stored twice, under its event code and under its enum name, so
     * KruxTracker.trackEvent finds it whichever form the caller passes.
     */
    static Map<String, String> buildEventIds() {
        // event names
        Map<String, String> result = new HashMap<String, String>();

        // Each branch compares two fixed string literals. As written neither comparison is true,
        // so the map comes back empty and every KruxTracker.trackEvent call returns early.
        if ("PACSUN".equalsIgnoreCase("exampleFlavor")) {
            result.put(AnalyticsEvent.ADD_TO_CART.getEventCode(), "tMRpNA4px");
            result.put(AnalyticsEvent.ADD_TO_CART.name(), "tMRpNA4px");
            result.put(AnalyticsEvent.PLACE_ORDER.getEventCode(), "MRRvtDoB");
            result.put(AnalyticsEvent.PLACE_ORDER.name(), "MRRvtDoB");
            result.put(AnalyticsEvent.DETAIL.getEventCode(), "MRpMJBuO");
            result.put(AnalyticsEvent.DETAIL.name(), "MRpMJBuO");

        } else if ("SKECHERS".equalsIgnoreCase("exampleFlavor")) {
            result.put(AnalyticsEvent.ADD_TO_CART.getEventCode(), "Mj_qbuGF");
            result.put(AnalyticsEvent.ADD_TO_CART.name(), "Mj_qbuGF");
            result.put(AnalyticsEvent.PLACE_ORDER.getEventCode(), "Mj_r5RaB");
            result.put(AnalyticsEvent.PLACE_ORDER.name(), "Mj_r5RaB");
            result.put(AnalyticsEvent.DETAIL.getEventCode(), "Mj_rYLnm");
            result.put(AnalyticsEvent.DETAIL.name(), "Mj_rYLnm");
        }

        return result;
    }

    /**
     * Holds at most one entry, ALL_SCREENS. If it is absent, KruxTracker.trackScreen sends
     * nothing.
     */
    static Map<String, String> buildScreenIds() {
        // screen names
        Map<String, String> result = new HashMap<String, String>();
        if ("PACSUN".equalsIgnoreCase("exampleFlavor")) {
            result.put("ALL_SCREENS", "MRpNQsXO");
        } else if ("SKECHERS".equalsIgnoreCase("exampleFlavor")) {
            result.put("ALL_SCREENS", "Mj_qva6u");
        }
        return result;
    }

    static Map<AttributeKey, String> buildPropertyKeys() {
        // event properties
        Map<AttributeKey, String> result = new HashMap<AttributeKey, String>();
        // Both flavors share one key set. PAGE_NAME, INSTALL_ID and LOGIN_ID map to camel-case
        // names, and every other key maps to its own constant name.
        if ("PACSUN".equalsIgnoreCase("exampleFlavor") || "SKECHERS".equalsIgnoreCase("exampleFlavor")) {
            result.put(AttributeKey.PAGE_NAME, "pageName");
            result.put(AttributeKey.PRODUCT_BRAND, "PRODUCT_BRAND");
            result.put(AttributeKey.PRODUCT_CATEGORY, "PRODUCT_CATEGORY");
            result.put(AttributeKey.PRODUCT_COLOR, "PRODUCT_COLOR");
            result.put(AttributeKey.PRODUCT_ID, "PRODUCT_ID");
            result.put(AttributeKey.PRODUCT_NAME, "PRODUCT_NAME");
            result.put(AttributeKey.PRODUCT_SIZE, "PRODUCT_SIZE");
            result.put(AttributeKey.PRODUCT_SKU, "PRODUCT_SKU");
            result.put(AttributeKey.PRODUCT_QUANTITY, "PRODUCT_QUANTITY");
            result.put(AttributeKey.ORDER_COUPONS, "ORDER_COUPONS");
            result.put(AttributeKey.ORDER_CURRENCY, "ORDER_CURRENCY");
            result.put(AttributeKey.ORDER_DISCOUNT, "ORDER_DISCOUNT");
            result.put(AttributeKey.ORDER_ID, "ORDER_ID");
            result.put(AttributeKey.ORDER_PAYMENT_TYPE, "ORDER_PAYMENT_TYPE");
            result.put(AttributeKey.ORDER_REWARD_TOTAL, "ORDER_REWARD_TOTAL");
            result.put(AttributeKey.ORDER_TOTAL, "ORDER_TOTAL");
            result.put(AttributeKey.INSTALL_ID, "installId");
            result.put(AttributeKey.LOGIN_ID, "loginId");
        }
        return result;
    }
}
