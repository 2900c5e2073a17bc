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
 * Each author's collections, kept in memory under the author id the app sends (its login session
 * id). Every call answers {"collections": [{id, name, coverImages, deepLink}, ...]}: the author's
 * collections after the change, newest first.
 *
 * <ul>
 *   <li>GET    /v2/collection?authorID=A&amp;authorType=CUSTOMER&amp;start=S&amp;limit=L: one page.</li>
 *   <li>POST   /v2/collection {name, coverImages, deepLink, authorID}: a new collection; the id is
 *   given here. A name is required, and unique per author.</li>
 *   <li>PUT    /v2/collection/{id} {name, coverImages, deepLink, authorID}: replaces those fields.</li>
 *   <li>DELETE /v2/collection/{id}?authorID=A: removes it.</li>
 * </ul>
 */
public class CollectionRoutes implements BackendStandIn.Routes {

    private final Map<String, List<JsonObject>> byAuthor = new HashMap<>();
    private int lastId;

    @Override
    public boolean handle(BackendStandIn server, HttpExchange exchange, String method, String path) throws IOException {
        if (!path.equals("/v2/collection") && !path.matches("/v2/collection/[^/]+")) {
            return false;
        }
        Map<String, String> query = BackendStandIn.query(exchange.getRequestURI().getRawQuery());
        synchronized (this) {
            String author;
            int start = 0;
            int limit = Integer.MAX_VALUE;
            if (path.equals("/v2/collection") && method.equalsIgnoreCase("GET")) {
                author = required(query.get("authorID"), "authorID");
                start = number(query.get("start"), 0);
                limit = number(query.get("limit"), 20);
            } else if (path.equals("/v2/collection")) {
                BackendStandIn.requireMethod(method, "POST", path);
                JsonObject request = BackendStandIn.readJsonObject(exchange);
                author = required(string(request, "authorID"), "authorID");
                create(collectionsOf(author), request);
            } else {
                String id = BackendStandIn.decode(path.substring("/v2/collection/".length()));
                if (method.equalsIgnoreCase("DELETE")) {
                    author = required(query.get("authorID"), "authorID");
                    collectionsOf(author).remove(find(collectionsOf(author), id));
                } else {
                    BackendStandIn.requireMethod(method, "PUT", path);
                    JsonObject request = BackendStandIn.readJsonObject(exchange);
                    author = required(string(request, "authorID"), "authorID");
                    update(find(collectionsOf(author), id), request);
                }
            }
            List<JsonObject> all = collectionsOf(author);
            JsonArray page = new JsonArray();
            for (int i = Math.max(start, 0); i < all.size() && page.size() < limit; i++) {
                page.add(all.get(i).deepCopy());
            }
            JsonObject response = new JsonObject();
            response.add("collections", page);
            response.addProperty("total", all.size());
            server.sendJson(exchange, 200, response);
        }
        return true;
    }

    private List<JsonObject> collectionsOf(String author) {
        return byAuthor.computeIfAbsent(author, a -> new ArrayList<>());
    }

    private void create(List<JsonObject> collections, JsonObject request) {
        String name = string(request, "name");
        if (name == null || name.trim().isEmpty()) {
            throw new BackendStandIn.HttpError(400, "BAD_REQUEST", "A collection needs a name");
        }
        for (JsonObject present : collections) {
            if (name.trim().equalsIgnoreCase(string(present, "name").trim())) {
                throw new BackendStandIn.HttpError(409, "DUPLICATE_NAME", "You already have a collection named " + name);
            }
        }
        JsonObject collection = new JsonObject();
        collection.addProperty("id", "col-" + (++lastId));
        collection.addProperty("name", name);
        copyContent(collection, request);
        collections.add(0, collection);
    }

    private static void update(JsonObject collection, JsonObject request) {
        String name = string(request, "name");
        if (name != null && !name.trim().isEmpty()) {
            collection.addProperty("name", name);
        }
        copyContent(collection, request);
    }

    private static void copyContent(JsonObject collection, JsonObject request) {
        JsonElement covers = request.get("coverImages");
        collection.add("coverImages", covers != null && covers.isJsonArray() ? covers.deepCopy() : new JsonArray());
        String deepLink = string(request, "deepLink");
        collection.addProperty("deepLink", deepLink);
    }

    private static JsonObject find(List<JsonObject> collections, String id) {
        for (JsonObject collection : collections) {
            if (id.equals(string(collection, "id"))) {
                return collection;
            }
        }
        throw new BackendStandIn.HttpError(404, "NOT_FOUND", "No collection " + id);
    }

    private static String required(String value, String name) {
        if (value == null || value.isEmpty()) {
            throw new BackendStandIn.HttpError(400, "BAD_REQUEST", name + " is required");
        }
        return value;
    }

    private static int number(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new BackendStandIn.HttpError(400, "BAD_REQUEST", "Not a number: " + value);
        }
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
