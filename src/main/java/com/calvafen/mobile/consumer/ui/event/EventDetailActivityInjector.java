package com.calvafen.mobile.consumer.ui.event;

import com.calvafen.mobile.consumer.v2.api.event.EventFacade;

/**
 * Sets the injected event facade on the activity.
 */
public final class EventDetailActivityInjector {
    /**
     * Field injection, so eventFacade on the activity must stay non-private.
     */
    public static void injectEventFacade(EventDetailActivity target, EventFacade eventFacade) {
        target.eventFacade = eventFacade;
    }
}
