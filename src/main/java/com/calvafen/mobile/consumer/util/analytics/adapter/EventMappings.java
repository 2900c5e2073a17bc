/*
 * Builds the lookup tables the analytics adapters read: an event name for each action under the
 * active provider, Forter track types keyed by event identifier, and the attribute keys whose
 * values Forter receives. Each call returns a new HashMap, so every caller owns its copy.
 */
package com.calvafen.mobile.consumer.util.analytics.adapter;

import com.forter.mobile.fortersdk.models.TrackType;
import com.calvafen.mobile.consumer.util.analytics.event.AnalyticsAction;
import com.calvafen.mobile.consumer.util.analytics.event.AnalyticsEvent;
import com.calvafen.mobile.consumer.util.analytics.event.AttributeKey;
import com.calvafen.mobile.consumer.util.analytics.event.EventAction;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class EventMappings {
    /**
     * The event name of every action for the active provider: for Firebase the action's name in
     * lower case (Firebase event names are letters, digits and underscores), for the others the
     * action's event code, which may be empty. Every action is mapped, so none is dropped for
     * lack of a name.
     */
    public static Map<EventAction, String> create(String siteCode, boolean firebaseEnabled, boolean tealiumEnabled) {
        final Map<EventAction, String> eventNames = new HashMap<EventAction, String>();
        for (AnalyticsAction action : AnalyticsAction.values()) {
            eventNames.put(action, firebaseEnabled ? action.name().toLowerCase(Locale.US) : action.getEventCode());
        }
        return eventNames;
    }

    public static Map<String, TrackType> buildEventActions() {
        final Map<String, TrackType> eventActions = new HashMap<String, TrackType>();

        // Both operands are fixed literals that are equal ignoring case, so this block always runs
        // and the returned map is never empty.
        if ("ACMESTORE".equalsIgnoreCase("acmeStore")) {
            // wishlist events
            eventActions.put(AnalyticsEvent.ADD_TO_WISHLIST.getEventCode(), TrackType.TAP);
            // Storing the constant name beside the event code lets a lookup succeed with either
            // form: ADD_TO_WISHLIST is found both by "event3" and by "ADD_TO_WISHLIST".
            eventActions.put(AnalyticsEvent.ADD_TO_WISHLIST.name(), TrackType.TAP);

            // cart events
            eventActions.put(AnalyticsEvent.ADD_TO_CART.getEventCode(), TrackType.ADD_TO_CART);
            eventActions.put(AnalyticsEvent.ADD_TO_CART.name(), TrackType.ADD_TO_CART);
            eventActions.put(AnalyticsEvent.REMOVE_FROM_CART.getEventCode(), TrackType.REMOVE_FROM_CART);
            eventActions.put(AnalyticsEvent.REMOVE_FROM_CART.name(), TrackType.REMOVE_FROM_CART);
            // A change in cart quantity is reported as a removal from the cart, whichever way the
            // quantity moved.
            eventActions.put(AnalyticsEvent.CART_QUANTITY.getEventCode(), TrackType.REMOVE_FROM_CART);
            eventActions.put(AnalyticsEvent.CART_QUANTITY.name(), TrackType.REMOVE_FROM_CART);

            // payment card events
            eventActions.put(AnalyticsEvent.SCAN_CARD.getEventCode(), TrackType.PAYMENT_INFO);
            eventActions.put(AnalyticsEvent.SCAN_CARD.name(), TrackType.PAYMENT_INFO);
            eventActions.put(AnalyticsEvent.SCAN_CARD.getEventCode(), TrackType.PAYMENT_INFO);
            eventActions.put(AnalyticsEvent.SCAN_CARD.name(), TrackType.PAYMENT_INFO);

            //social events
            eventActions.put(AnalyticsEvent.SOCIAL_SHARES.getEventCode(), TrackType.SHARE);
            eventActions.put(AnalyticsEvent.SOCIAL_SHARES.name(), TrackType.SHARE);
        }

        return eventActions;
    }

    public static Map<AttributeKey, String> buildAttributeKeys() {
        final Map<AttributeKey, String> attributeKeys = new HashMap<AttributeKey, String>();

        if ("ACMESTORE".equalsIgnoreCase("acmeStore")) {
            // ForterTracker only tests the keys of this map, so PRODUCT_ID is the one attribute
            // whose value becomes the item of a tracked action.
            attributeKeys.put(AttributeKey.PRODUCT_ID, "ITEM_ID");
        }

        return attributeKeys;
    }
}
