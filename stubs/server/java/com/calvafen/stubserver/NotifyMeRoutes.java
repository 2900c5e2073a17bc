package com.calvafen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Back-in-stock requests for catalogue products (data: catalog.json), kept in memory.
 *
 * <ul>
 *   <li>POST /v2/notifyme/request {email, productId}: keeps the e-mail for the product and
 *   answers {"message"}; 400 for an e-mail without a name, "@" and a domain with a dot, 404 for a
 *   product that isn't in the catalogue.</li>
 *   <li>POST /v2/notifyme/subscribe {productId}: the signed-in customer (the Authorization header)
 *   follows the product; 401 without one.</li>
 *   <li>GET /v2/notifyme/subscriptions: the product ids the customer follows, as a JSON array.</li>
 * </ul>
 */
public class NotifyMeRoutes implements BackendStandIn.Routes {

    private final List<String[]> requests = new ArrayList<>();
    private final Map<String, Set<String>> subscriptions = new LinkedHashMap<>();

    @Override
    public synchronized boolean handle(BackendStandIn server, HttpExchange exchange, String method, String path)
            throws IOException {
        String customer = exchange.getRequestHeaders().getFirst("Authorization");
        if (path.equals("/v2/notifyme/request")) {
            BackendStandIn.requireMethod(method, "POST", path);
            JsonObject body = BackendStandIn.readJsonObject(exchange);
            String email = string(body, "email");
            String productId = knownProduct(server, exchange, string(body, "productId"));
            if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw new BackendStandIn.HttpError(400, "INVALID_EMAIL", "Please enter a valid e-mail address");
            }
            requests.add(new String[]{email, productId});
            JsonObject response = new JsonObject();
            response.addProperty("message", "We will e-mail " + email + " when it is back in stock");
            server.sendJson(exchange, 200, response);
        } else if (path.equals("/v2/notifyme/subscribe")) {
            BackendStandIn.requireMethod(method, "POST", path);
            String productId = knownProduct(server, exchange, string(BackendStandIn.readJsonObject(exchange), "productId"));
            subscriptions.computeIfAbsent(signedIn(customer), k -> new LinkedHashSet<>()).add(productId);
            JsonObject response = new JsonObject();
            response.addProperty("message", "You will be told when it is back in stock");
            server.sendJson(exchange, 200, response);
        } else if (path.equals("/v2/notifyme/subscriptions")) {
            BackendStandIn.requireMethod(method, "GET", path);
            JsonArray ids = new JsonArray();
            for (String id : subscriptions.getOrDefault(signedIn(customer), new LinkedHashSet<>())) {
                ids.add(id);
            }
            server.sendJson(exchange, 200, ids);
        } else {
            return false;
        }
        return true;
    }

    /**
     * The e-mails asked for the product so far.
     */
    public synchronized List<String> getRequests(String productId) {
        List<String> emails = new ArrayList<>();
        for (String[] request : requests) {
            if (request[1].equals(productId)) {
                emails.add(request[0]);
            }
        }
        return emails;
    }

    private static String signedIn(String customer) {
        if (customer == null || customer.isEmpty()) {
            throw new BackendStandIn.HttpError(401, "SESSION_EXPIRED", "Please sign in");
        }
        return customer;
    }

    private static String knownProduct(BackendStandIn server, HttpExchange exchange, String productId) throws IOException {
        for (JsonElement element : server.products(exchange)) {
            if (element.getAsJsonObject().get("ProductID").getAsString().equals(productId)) {
                return productId;
            }
        }
        throw new BackendStandIn.HttpError(404, "NOT_FOUND", "No product " + productId);
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
