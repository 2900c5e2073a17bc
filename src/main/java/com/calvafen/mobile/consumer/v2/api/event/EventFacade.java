/*
 * Lets callers outside the package reach EventClient's package-private request methods and its
 * three cancel methods, forwarding each call unchanged. A cancel only affects requests made
 * through the same client instance.
 */
package com.calvafen.mobile.consumer.v2.api.event;

import com.android.volley.Response;
import com.calvafen.mobile.consumer.events.Event;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.event.EventCode;

public class EventFacade {

    private final EventClient client;

    public EventFacade(EventClient client) {
        this.client = client;
    }

    public void fetchEvent(String eventId, Response.Listener<Event> listener, ApiCallback callback) {
        client.requestEvent(eventId, listener, callback);
    }

    public void fetchEventCode(String eventId, Response.Listener<EventCode> responseListener, ApiCallback callback) {
        client.requestEventCode(eventId, responseListener, callback);
    }

    public void fetchEventRsvp(String eventId, Response.Listener<EventCode> responseListener, ApiCallback callback) {
        client.requestEventRsvp(eventId, responseListener, callback);
    }

    /**
     * Cancels only event fetches; code and RSVP requests stay pending and need their own cancel
     * calls.
     */
    public void cancelEvents() {
        client.cancelEventRequests();
    }

    public void cancelEventCodes() {
        client.cancelEventCodeRequests();
    }

    public void cancelEventRsvps() {
        client.cancelEventRsvpRequests();
    }
}
