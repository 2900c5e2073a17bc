package com.calvafen.mobile.consumer.util.analytics.adapter;

import com.forter.mobile.fortersdk.d.g;
import com.calvafen.mobile.consumer.util.analytics.event.AnalyticsEvent;
import com.calvafen.mobile.consumer.util.analytics.event.AttributeKey;

import java.util.HashMap;
import java.util.Map;

public class EventMappings {
    /**
     * Each mapped event is stored under both its event code and its enum name, so a lookup
     * succeeds with either spelling. Adding an event needs both entries.
     */
    public static Map<String, g> buildEventActions() {
        final Map<String, g> eventActions = new HashMap<String, g>();

        // Both operands are literals that match ignoring case, so this block always runs.
        if ("ACMESTORE".equalsIgnoreCase("acmeStore")) {
            // wishlist events
            eventActions.put(AnalyticsEvent.ADD_TO_WISHLIST.getEventCode(), g.TAP);
            eventActions.put(AnalyticsEvent.ADD_TO_WISHLIST.name(), g.TAP);

            // cart events
            eventActions.put(AnalyticsEvent.ADD_TO_CART.getEventCode(), g.ADD_TO_CART);
            eventActions.put(AnalyticsEvent.ADD_TO_CART.name(), g.ADD_TO_CART);
            eventActions.put(AnalyticsEvent.REMOVE_FROM_CART.getEventCode(), g.REMOVE_FROM_CART);
            eventActions.put(AnalyticsEvent.REMOVE_FROM_CART.name(), g.REMOVE_FROM_CART);
            eventActions.put(AnalyticsEvent.CART_QUANTITY.getEventCode(), g.REMOVE_FROM_CART);
            eventActions.put(AnalyticsEvent.CART_QUANTITY.name(), g.REMOVE_FROM_CART);

            // payment card events
            eventActions.put(AnalyticsEvent.SCAN_CARD.getEventCode(), g.PAYMENT_INFO);
            eventActions.put(AnalyticsEvent.SCAN_CARD.name(), g.PAYMENT_INFO);
            eventActions.put(AnalyticsEvent.SCAN_CARD.getEventCode(), g.PAYMENT_INFO);
            eventActions.put(AnalyticsEvent.SCAN_CARD.name(), g.PAYMENT_INFO);

            //social events
            eventActions.put(AnalyticsEvent.SOCIAL_SHARES.getEventCode(), g.SHARE);
            eventActions.put(AnalyticsEvent.SOCIAL_SHARES.name(), g.SHARE);
        }

        return eventActions;
    }

    /**
     * ForterTracker only checks the keys of this map. The "ITEM_ID" value is not read there.
     */
    public static Map<AttributeKey, String> buildAttributeKeys() {
        final Map<AttributeKey, String> attributeKeys = new HashMap<AttributeKey, String>();

        if ("ACMESTORE".equalsIgnoreCase("acmeStore")) {
            // PRODUCT_ID is the only attribute whose value is forwarded.
            attributeKeys.put(AttributeKey.PRODUCT_ID, "ITEM_ID");
        }

        return attributeKeys;
    }
}
