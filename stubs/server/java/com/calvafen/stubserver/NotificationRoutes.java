package com.calvafen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The messages sent to devices, from messages.json: the inbox every installation gets, the
 * acknowledgements of opened notifications, and the geofences around the stores (stores.json) with
 * the notification a fence shows. Each installation's read and deleted messages are kept in memory.
 *
 * <ul>
 *   <li>GET    /v1/messages?installationId=..: {"messages": [...], "unreadCount"}, newest first,
 *   without the ones that installation deleted; each message carries its status, UNREAD or READ.</li>
 *   <li>POST   /v1/message/status {notificationId, status, installationId}: sets the status.</li>
 *   <li>DELETE /v1/message?installationId=..&amp;notificationId=a,b,: deletes those messages for that
 *   installation; {"status": "success"}, or 404 when one of them is not in its inbox.</li>
 *   <li>GET    /opennotification?InstallationID&amp;MerchantID&amp;VariantID: records the opened
 *   notification (MerchantID and VariantID required); {"status": "success"}.</li>
 *   <li>GET    /v1/geofences?latitude&amp;longitude&amp;merchantId: {"geofences": [{id, latitude,
 *   longitude, radius, description, distanceKm}]}, one per store, nearest first.</li>
 *   <li>GET    /v1/geofence/{id}/notification: the notification of that store's fence, or 404 when
 *   it has none.</li>
 * </ul>
 */
public class NotificationRoutes implements BackendStandIn.Routes {
    static final String DATA_FILE = "messages.json";

    /** installationId -> notificationId -> status (READ or DELETED). */
    private final Map<String, Map<String, String>> statuses = new HashMap<>();
    private final List<JsonObject> opened = new ArrayList<>();

    @Override
    public boolean handle(BackendStandIn server, HttpExchange exchange, String method, String path) throws IOException {
        Map<String, String> query = BackendStandIn.query(exchange.getRequestURI().getRawQuery());
        if (path.equals("/v1/messages")) {
            BackendStandIn.requireMethod(method, "GET", path);
            server.sendJson(exchange, 200, inbox(server, required(query, "installationId")));
        } else if (path.equals("/v1/message/status")) {
            BackendStandIn.requireMethod(method, "POST", path);
            JsonObject request = BackendStandIn.readJsonObject(exchange);
            String status = text(request, "status");
            if (!status.equals("READ") && !status.equals("UNREAD")) {
                throw new BackendStandIn.HttpError(400, "BAD_REQUEST", "status must be READ or UNREAD");
            }
            String id = text(request, "notificationId");
            inboxMessage(server, id);
            setStatus(required(textMap(request), "installationId"), id, status);
            server.sendJson(exchange, 200, success());
        } else if (path.equals("/v1/message")) {
            BackendStandIn.requireMethod(method, "DELETE", path);
            String installationId = required(query, "installationId");
            List<String> ids = new ArrayList<>();
            for (String id : required(query, "notificationId").split(",")) {
                if (!id.isEmpty()) {
                    inboxMessage(server, id);
                    ids.add(id);
                }
            }
            for (String id : ids) {
                setStatus(installationId, id, "DELETED");
            }
            server.sendJson(exchange, 200, success());
        } else if (path.equals("/opennotification")) {
            JsonObject record = new JsonObject();
            record.addProperty("installationId", query.get("InstallationID"));
            record.addProperty("merchantId", required(query, "MerchantID"));
            record.addProperty("variantId", required(query, "VariantID"));
            synchronized (this) {
                opened.add(record);
            }
            server.sendJson(exchange, 200, success());
        } else if (path.equals("/v1/geofences")) {
            BackendStandIn.requireMethod(method, "GET", path);
            required(query, "merchantId");
            server.sendJson(exchange, 200, geofences(server, exchange,
                    number(required(query, "latitude")), number(required(query, "longitude"))));
        } else if (path.matches("/v1/geofence/[^/]+/notification")) {
            BackendStandIn.requireMethod(method, "GET", path);
            server.sendJson(exchange, 200, geofenceNotification(server, BackendStandIn.decode(path.split("/")[3])));
        } else {
            return false;
        }
        return true;
    }

    /**
     * The notifications opened so far, as {installationId, merchantId, variantId}, oldest first.
     */
    public synchronized List<JsonObject> getOpenedNotifications() {
        return new ArrayList<>(opened);
    }

    /**
     * The status kept for one installation's message: UNREAD, READ or DELETED.
     */
    public synchronized String statusOf(String installationId, String notificationId) {
        return statuses.getOrDefault(installationId, new HashMap<>()).getOrDefault(notificationId, "UNREAD");
    }

    private JsonObject inbox(BackendStandIn server, String installationId) throws IOException {
        JsonArray messages = new JsonArray();
        int unread = 0;
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement element : server.readData(DATA_FILE).getAsJsonObject().getAsJsonArray("inbox")) {
            all.add(element.getAsJsonObject());
        }
        all.sort((a, b) -> text(b, "date").compareTo(text(a, "date")));
        synchronized (this) {
            Map<String, String> own = statuses.getOrDefault(installationId, new HashMap<>());
            for (JsonObject message : all) {
                String status = own.getOrDefault(text(message, "notificationId"), "UNREAD");
                if (status.equals("DELETED")) {
                    continue;
                }
                JsonObject copy = message.deepCopy();
                copy.addProperty("status", status);
                messages.add(copy);
                if (status.equals("UNREAD")) {
                    unread++;
                }
            }
        }
        JsonObject response = new JsonObject();
        response.add("messages", messages);
        response.addProperty("unreadCount", unread);
        return response;
    }

    private JsonObject inboxMessage(BackendStandIn server, String id) throws IOException {
        for (JsonElement element : server.readData(DATA_FILE).getAsJsonObject().getAsJsonArray("inbox")) {
            if (text(element.getAsJsonObject(), "notificationId").equals(id)) {
                return element.getAsJsonObject();
            }
        }
        throw new BackendStandIn.HttpError(404, "NOT_FOUND", "No message " + id);
    }

    private synchronized void setStatus(String installationId, String id, String status) {
        Map<String, String> own = statuses.computeIfAbsent(installationId, key -> new HashMap<>());
        if (!"DELETED".equals(own.get(id))) {
            own.put(id, status);
        }
    }

    private static JsonObject geofences(BackendStandIn server, HttpExchange exchange, double latitude, double longitude) throws IOException {
        float radius = server.readData(DATA_FILE).getAsJsonObject().get("geofenceRadiusMeters").getAsFloat();
        List<JsonObject> fences = new ArrayList<>();
        for (JsonElement element : server.readData("stores.json", BackendStandIn.baseUrlOf(exchange))
                .getAsJsonObject().getAsJsonArray("stores")) {
            JsonObject store = element.getAsJsonObject();
            JsonObject fence = new JsonObject();
            fence.addProperty("id", text(store, "id"));
            fence.addProperty("latitude", store.get("latitude").getAsDouble());
            fence.addProperty("longitude", store.get("longitude").getAsDouble());
            fence.addProperty("radius", radius);
            fence.addProperty("description", text(store, "name"));
            fence.addProperty("distanceKm", StoreRoutes.distanceKm(latitude, longitude,
                    store.get("latitude").getAsDouble(), store.get("longitude").getAsDouble()));
            fences.add(fence);
        }
        fences.sort((a, b) -> Double.compare(a.get("distanceKm").getAsDouble(), b.get("distanceKm").getAsDouble()));
        JsonArray list = new JsonArray();
        fences.forEach(list::add);
        JsonObject response = new JsonObject();
        response.add("geofences", list);
        return response;
    }

    private static JsonObject geofenceNotification(BackendStandIn server, String fenceId) throws IOException {
        JsonElement notification = server.readData(DATA_FILE).getAsJsonObject()
                .getAsJsonObject("geofenceNotifications").get(fenceId);
        if (notification == null) {
            throw new BackendStandIn.HttpError(404, "NOT_FOUND", "Geofence " + fenceId + " has no notification");
        }
        JsonObject model = notification.getAsJsonObject().deepCopy();
        model.addProperty("notificationId", "geofence-" + fenceId);
        model.addProperty("type", "GEOFENCE");
        return model;
    }

    private static JsonObject success() {
        JsonObject response = new JsonObject();
        response.addProperty("status", "success");
        return response;
    }

    private static String required(Map<String, String> values, String key) {
        String value = values.get(key);
        if (value == null || value.isEmpty()) {
            throw new BackendStandIn.HttpError(400, "BAD_REQUEST", key + " is required");
        }
        return value;
    }

    private static double number(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw new BackendStandIn.HttpError(400, "BAD_REQUEST", value + " is not a number");
        }
    }

    private static Map<String, String> textMap(JsonObject object) {
        Map<String, String> values = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            values.put(entry.getKey(), text(object, entry.getKey()));
        }
        return values;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
