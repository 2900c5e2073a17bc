package com.calvafen.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Events, from events.json; RSVPs are kept per event in memory.
 *
 * <ul>
 *   <li>GET /v2/event/{id}: the event (id, title, location, description, startTime, endTime in
 *   epoch milliseconds, email, trackingLabel).</li>
 *   <li>GET or POST /v2/event/{id}/rsvp: the signed-in customer (the session in the
 *   Authorization header) answers the invitation and gets the entry code {"promotionCode",
 *   "codeType"}; without a known session 401 SIGN_IN_REQUIRED, once the event's capacity is
 *   taken by others 400 EVENT_FULL.</li>
 *   <li>GET /v2/event/{id}/code: the customer's entry code after an RSVP; before one 400
 *   NO_RSVP.</li>
 * </ul>
 * An unknown event answers 404 NOT_FOUND.
 */
class EventRoutes implements BackendStandIn.Routes {

    private final Map<String, Set<String>> rsvps = new HashMap<>();

    @Override
    public boolean handle(BackendStandIn server, HttpExchange exchange, String method, String path) throws IOException {
        String[] parts = path.split("/");
        // "", "v2", "event", id[, action]
        if (!path.startsWith("/v2/event/") || parts.length < 4 || parts.length > 5) {
            return false;
        }
        String action = parts.length == 5 ? parts[4] : "";
        if (!action.isEmpty() && !action.equals("rsvp") && !action.equals("code")) {
            return false;
        }
        if (!(action.equals("rsvp") && method.equalsIgnoreCase("POST"))) {
            BackendStandIn.requireMethod(method, "GET", path);
        }
        String id = BackendStandIn.decode(parts[3]);
        JsonObject event = null;
        for (JsonElement element : server.readData("events.json").getAsJsonObject().getAsJsonArray("events")) {
            if (id.equals(element.getAsJsonObject().get("id").getAsString())) {
                event = element.getAsJsonObject();
            }
        }
        if (event == null) {
            throw new BackendStandIn.HttpError(404, "NOT_FOUND", "No event " + id);
        }
        if (action.isEmpty()) {
            JsonObject shown = event.deepCopy();
            shown.remove("capacity");
            shown.remove("codeType");
            server.sendJson(exchange, 200, shown);
            return true;
        }

        String customer = server.customerOf(exchange.getRequestHeaders().getFirst("Authorization"));
        if (customer == null) {
            throw new BackendStandIn.HttpError(401, "SIGN_IN_REQUIRED", "Sign in to RSVP for this event");
        }
        synchronized (this) {
            Set<String> guests = rsvps.computeIfAbsent(id, key -> new LinkedHashSet<>());
            if (action.equals("rsvp") && !guests.contains(customer)) {
                if (guests.size() >= event.get("capacity").getAsInt()) {
                    throw new BackendStandIn.HttpError(400, "EVENT_FULL", "This event is full");
                }
                guests.add(customer);
            }
            if (!guests.contains(customer)) {
                throw new BackendStandIn.HttpError(400, "NO_RSVP", "RSVP to get your entry code");
            }
        }
        JsonObject code = new JsonObject();
        code.addProperty("promotionCode", id + "-" + customer);
        code.add("codeType", event.get("codeType"));
        server.sendJson(exchange, 200, code);
        return true;
    }

    /** The customers who answered an event's invitation, in order. */
    synchronized Set<String> guests(String eventId) {
        return new LinkedHashSet<>(rsvps.getOrDefault(eventId, new LinkedHashSet<>()));
    }
}
