/*
 * Requests an event, its code and its RSVP data under v2/event/{eventId}, each with the session
 * auth token, and files each returned request id into one of three lists by kind. Each cancel
 * method cancels only its own kind through ApiClient and then empties that list. The request
 * methods are package-private, so callers outside this package reach them through EventFacade.
 */
package com.calvafen.mobile.consumer.v2.api.event;

import com.android.volley.Response;
import com.calvafen.mobile.consumer.events.Event;
import com.calvafen.mobile.consumer.login.SessionManager;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiClient;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.event.EventCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EventClient {
    /**
     * Request ids for each kind of call, kept apart so one kind can be cancelled without touching
     * the other two.
     */
    private final List<String> eventRequests;
    private final List<String> codeRequests;
    private final List<String> rsvpRequests;

    public EventClient() {
        eventRequests = new ArrayList<>();
        codeRequests = new ArrayList<>();
        rsvpRequests = new ArrayList<>();
    }

    void requestEvent(String eventId,
                      Response.Listener<Event> listener,
                      ApiCallback callback) {
        // The id goes into the path as given, so "42" gives "v2/event/42".
        String path = String.format("v2/event/%s", eventId);
        String requestId = ApiClient.request(path, new HashMap<>(), path, listener, callback, Event.class, true, SessionManager.getAuthToken());
        eventRequests.add(requestId);
    }

    void requestEventCode(String eventId,
                          Response.Listener<EventCode> listener,
                          ApiCallback callback) {
        String path = String.format("v2/event/%s/code", eventId);
        String requestId = ApiClient.request(path, new HashMap<>(), path, listener, callback, EventCode.class, true, SessionManager.getAuthToken());
        codeRequests.add(requestId);
    }

    void requestEventRsvp(String eventId,
                          Response.Listener<EventCode> listener,
                          ApiCallback callback) {
        // RSVP responses are parsed into EventCode, the same type the code request uses.
        String path = String.format("v2/event/%s/rsvp", eventId);
        String requestId = ApiClient.request(path, new HashMap<>(), path, listener, callback, EventCode.class, true, SessionManager.getAuthToken());
        rsvpRequests.add(requestId);
    }

    public void cancelEventRequests() {
        for (String requestId : eventRequests) {
            ApiClient.cancel(requestId);
        }
        // The list is emptied after the loop, so a later cancel doesn't send cancels again for
        // requests it has already cancelled.
        eventRequests.clear();
    }

    public void cancelEventCodeRequests() {
        for (String requestId : codeRequests) {
            ApiClient.cancel(requestId);
        }
        codeRequests.clear();
    }

    public void cancelEventRsvpRequests() {
        for (String requestId : rsvpRequests) {
            ApiClient.cancel(requestId);
        }
        rsvpRequests.clear();
    }
}
