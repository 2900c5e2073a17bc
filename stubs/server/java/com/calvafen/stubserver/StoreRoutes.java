package com.calvafen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

/**
 * The store locator's calls, answered from stores.json.
 *
 * <ul>
 *   <li>GET /storesearch?location=text: the stores whose city ("Boston", or "Boston, MA") or
 *   postal code is the text; the search is centred on the middle of those stores.
 *   GET /storesearch?lat=..&amp;long=..: every store, centred on that point. Either way each store
 *   carries its distance in km from the centre (haversine), nearest first, and
 *   shiptostoreonly=true keeps only the stores that take ship-to-store orders. merchantID is
 *   required. The answer is {"queryLocation": {latitude, longitude} (absent when nothing
 *   matched the text), "stores": [{"store": {...}}]}.</li>
 *   <li>GET /cityautocomplete?prefix=..&amp;limit=..: {"cities": [...]}, the distinct store cities
 *   starting with the prefix (ignoring case), sorted, at most limit of them.</li>
 *   <li>GET /v1/store?productId=..&amp;(location or lat and long): the same search for a product,
 *   productId in place of merchantID; each entry carries the store's stock of the product
 *   (store_inventory.json, none when not listed) as inventoryCode (IN_STOCK from
 *   "limitedBelow" pieces up, LIMITED_STOCK below that, OUT_OF_STOCK at none) and
 *   inventoryText.</li>
 * </ul>
 */
class StoreRoutes implements BackendStandIn.Routes {
    private static final double EARTH_RADIUS_KM = 6371.0;

    @Override
    public boolean handle(BackendStandIn server, HttpExchange exchange, String method, String path) throws IOException {
        if (path.equals("/storesearch")) {
            BackendStandIn.requireMethod(method, "GET", path);
            Map<String, String> params = query(exchange);
            server.sendJson(exchange, 200, search(stores(server, exchange), params));
            return true;
        } else if (path.equals("/v1/store")) {
            BackendStandIn.requireMethod(method, "GET", path);
            Map<String, String> params = query(exchange);
            String productId = params.get("productId");
            if (isEmpty(productId)) {
                throw new BackendStandIn.HttpError(400, "BAD_REQUEST", "productId is required");
            }
            params.put("merchantID", productId);
            JsonObject response = search(stores(server, exchange), params);
            JsonObject inventory = server.readData("store_inventory.json").getAsJsonObject();
            int limitedBelow = inventory.get("limitedBelow").getAsInt();
            JsonObject stock = inventory.getAsJsonObject("stock").getAsJsonObject(productId);
            for (JsonElement element : response.getAsJsonArray("stores")) {
                JsonObject entry = element.getAsJsonObject();
                String storeId = entry.getAsJsonObject("store").get("id").getAsString();
                int pieces = stock != null && stock.has(storeId) ? stock.get(storeId).getAsInt() : 0;
                entry.addProperty("inventoryCode", pieces == 0 ? "OUT_OF_STOCK" : pieces < limitedBelow ? "LIMITED_STOCK" : "IN_STOCK");
                entry.addProperty("inventoryText", pieces == 0 ? "Out of stock" : pieces < limitedBelow ? "Only " + pieces + " left" : "In stock");
            }
            server.sendJson(exchange, 200, response);
            return true;
        } else if (path.equals("/cityautocomplete")) {
            BackendStandIn.requireMethod(method, "GET", path);
            Map<String, String> params = query(exchange);
            server.sendJson(exchange, 200, cities(stores(server, exchange), params));
            return true;
        }
        return false;
    }

    private static JsonArray stores(BackendStandIn server, HttpExchange exchange) throws IOException {
        return server.readData("stores.json", BackendStandIn.baseUrlOf(exchange)).getAsJsonObject().getAsJsonArray("stores");
    }

    static JsonObject search(JsonArray stores, Map<String, String> params) {
        if (isEmpty(params.get("merchantID"))) {
            throw new BackendStandIn.HttpError(400, "BAD_REQUEST", "merchantID is required");
        }
        boolean shipToStoreOnly = "true".equalsIgnoreCase(params.get("shiptostoreonly"));
        String location = params.get("location");

        List<JsonObject> found = new ArrayList<>();
        double centreLat;
        double centreLon;
        if (!isEmpty(location)) {
            for (JsonElement element : stores) {
                JsonObject store = element.getAsJsonObject();
                if (matchesLocation(store, location.trim())) {
                    found.add(store);
                }
            }
            if (found.isEmpty()) {
                JsonObject response = new JsonObject();
                response.add("stores", new JsonArray());
                return response;
            }
            centreLat = 0;
            centreLon = 0;
            for (JsonObject store : found) {
                centreLat += store.get("latitude").getAsDouble() / found.size();
                centreLon += store.get("longitude").getAsDouble() / found.size();
            }
        } else if (!isEmpty(params.get("lat")) && !isEmpty(params.get("long"))) {
            try {
                centreLat = Double.parseDouble(params.get("lat"));
                centreLon = Double.parseDouble(params.get("long"));
            } catch (NumberFormatException e) {
                throw new BackendStandIn.HttpError(400, "BAD_REQUEST", "lat and long must be numbers");
            }
            for (JsonElement element : stores) {
                found.add(element.getAsJsonObject());
            }
        } else {
            throw new BackendStandIn.HttpError(400, "BAD_REQUEST", "location, or lat and long, is required");
        }

        List<JsonObject> entries = new ArrayList<>();
        for (JsonObject store : found) {
            if (shipToStoreOnly && !(store.has("shipToStore") && store.get("shipToStore").getAsBoolean())) {
                continue;
            }
            JsonObject copy = store.deepCopy();
            copy.remove("shipToStore");
            copy.addProperty("distance", distanceKm(centreLat, centreLon,
                    store.get("latitude").getAsDouble(), store.get("longitude").getAsDouble()));
            JsonObject entry = new JsonObject();
            entry.add("store", copy);
            entries.add(entry);
        }
        entries.sort((a, b) -> Double.compare(
                a.getAsJsonObject("store").get("distance").getAsDouble(),
                b.getAsJsonObject("store").get("distance").getAsDouble()));

        JsonObject queryLocation = new JsonObject();
        queryLocation.addProperty("latitude", centreLat);
        queryLocation.addProperty("longitude", centreLon);
        JsonArray list = new JsonArray();
        entries.forEach(list::add);
        JsonObject response = new JsonObject();
        response.add("queryLocation", queryLocation);
        response.add("stores", list);
        return response;
    }

    /**
     * "Boston", "boston, ma" and "02116" all find a store in Boston, MA 02116.
     */
    private static boolean matchesLocation(JsonObject store, String location) {
        String city = text(store, "city");
        String state = text(store, "state");
        return location.equalsIgnoreCase(city)
                || location.equalsIgnoreCase(text(store, "postalCode"))
                || location.replaceAll("\\s*,\\s*", ", ").equalsIgnoreCase(city + ", " + state);
    }

    static JsonObject cities(JsonArray stores, Map<String, String> params) {
        String prefix = params.get("prefix") == null ? "" : params.get("prefix").trim().toLowerCase(Locale.ROOT);
        int limit;
        try {
            limit = params.get("limit") == null ? 10 : Integer.parseInt(params.get("limit"));
        } catch (NumberFormatException e) {
            throw new BackendStandIn.HttpError(400, "BAD_REQUEST", "limit must be a number");
        }
        TreeSet<String> names = new TreeSet<>();
        for (JsonElement element : stores) {
            String city = text(element.getAsJsonObject(), "city");
            if (!city.isEmpty() && city.toLowerCase(Locale.ROOT).startsWith(prefix)) {
                names.add(city);
            }
        }
        JsonArray cities = new JsonArray();
        for (String name : names) {
            if (cities.size() >= limit) {
                break;
            }
            cities.add(name);
        }
        JsonObject response = new JsonObject();
        response.add("cities", cities);
        return response;
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = BackendStandIn.decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : BackendStandIn.decode(pair.substring(eq + 1));
            params.putIfAbsent(key, value);
        }
        return params;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
