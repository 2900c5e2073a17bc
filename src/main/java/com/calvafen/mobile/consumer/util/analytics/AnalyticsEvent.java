/*
 * Holds one analytics event: a category, an action, an optional label, a value, an id and a custom
 * name. Only the action can change after construction, through setAction. The custom-name
 * constructor pairs AnalyticsAction.CUSTOM_CMS_ACTION with the given name. getActionName returns
 * that name for this action, and the enum constant's name for any other action.
 */
package com.calvafen.mobile.consumer.util.analytics;

import com.google.common.base.Optional;
import com.calvafen.mobile.consumer.util.analytics.event.AnalyticsAction;
import com.calvafen.mobile.consumer.util.analytics.event.EventAction;

public class AnalyticsEvent {

    private final EventCategory type;
    private AnalyticsAction action;
    private String customName;
    private Optional<String> label = Optional.absent();
    private Optional<Integer> value = Optional.absent();
    private final String id;

    private AnalyticsEvent(String id, EventCategory type, AnalyticsAction action, String customName,
                          String label, int value) {
        this.type = type;
        this.action = action;
        // A null label becomes an absent Optional.
        this.label = Optional.fromNullable(label);
        // The value arrives as a primitive int, so getValue is never absent; a caller passing 0
        // gets a present 0.
        this.value = Optional.of(value);
        this.id = id;
        this.customName = customName;
    }

    public AnalyticsEvent(String id, EventCategory type, AnalyticsAction action, String label, int value) {
        // Enum-based actions get an empty custom name.
        this(id, type, action, "", label, value);
    }

    /**
     * An action named through EventAction, whose one implementation is AnalyticsAction.
     */
    public AnalyticsEvent(String id, EventCategory type, EventAction action, String label, int value) {
        // The cast throws ClassCastException for any EventAction that is not an AnalyticsAction.
        this(id, type, (AnalyticsAction) action, "", label, value);
    }

    public AnalyticsEvent(String id, EventCategory type, String customName, String label, int value) {
        this(id, type, AnalyticsAction.CUSTOM_CMS_ACTION, customName, label, value);
    }

    public EventCategory getType() {
        return type;
    }

    public AnalyticsAction getAction() {
        return action;
    }

    public Optional<String> getLabel() {
        return label;
    }

    public Optional<Integer> getValue() {
        return value;
    }

    public Optional<String> getId() {
        // The id may be null, and it is wrapped when read.
        return Optional.fromNullable(id);
    }

    public void setAction(AnalyticsAction newAction) {
        action = newAction;
    }

    public String getCustomName() {
        return customName;
    }

    public String getActionName() {
        // For example, an event built with the custom name "promo_tap" returns "promo_tap", and
        // one built with ADD_TO_CART returns "ADD_TO_CART". After setAction, the new action
        // decides which rule applies.
        if (action == AnalyticsAction.CUSTOM_CMS_ACTION) {
            return customName;
        } else {
            return action.name();
        }
    }
}
