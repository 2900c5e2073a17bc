package com.calvafen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Order history of the signed-in customer; the session id in the path names the customer (401
 * SESSION_EXPIRED for an unknown one). The orders are those of orders.json for that customer and
 * those added while the server runs (addOrder), newest first; each order's total is worked out
 * here from its lines and its shippingCost.
 *
 * <ul>
 *   <li>GET /v1/customer/{sessionId}/orders: {"orderList": [order...]}.</li>
 *   <li>GET /v1/customer/{sessionId}/orders/{orderNo}: the order, 404 ORDER_NOT_FOUND when it is
 *   not one of the customer's.</li>
 * </ul>
 */
class OrderRoutes implements BackendStandIn.Routes {
    static final String ORDERS_FILE = "orders.json";

    private final List<JsonObject> added = new ArrayList<>();

    @Override
    public boolean handle(BackendStandIn server, HttpExchange exchange, String method, String path) throws IOException {
        String[] parts = path.split("/");
        // "", "v1", "customer", sessionId, "orders"[, orderNo]
        if (parts.length < 5 || parts.length > 6 || !parts[1].equals("v1") || !parts[2].equals("customer")
                || !parts[4].equals("orders")) {
            return false;
        }
        BackendStandIn.requireMethod(method, "GET", path);
        JsonArray orders = ordersOf(server, server.customerOf(BackendStandIn.decode(parts[3])));
        if (parts.length == 5) {
            JsonObject response = new JsonObject();
            response.add("orderList", orders);
            server.sendJson(exchange, 200, response);
            return true;
        }
        String orderNo = BackendStandIn.decode(parts[5]);
        for (JsonElement order : orders) {
            if (orderNo.equals(order.getAsJsonObject().get("orderNo").getAsString())) {
                server.sendJson(exchange, 200, order);
                return true;
            }
        }
        throw new BackendStandIn.HttpError(404, "ORDER_NOT_FOUND", "No order " + orderNo);
    }

    /**
     * Keeps an order placed now for the customer named by its "customerId".
     */
    synchronized void addOrder(JsonObject order) {
        added.add(order.deepCopy());
    }

    synchronized JsonArray ordersOf(BackendStandIn server, String customerId) throws IOException {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement order : server.readData(ORDERS_FILE).getAsJsonObject().getAsJsonArray("orders")) {
            all.add(order.getAsJsonObject());
        }
        all.addAll(added);
        JsonArray result = new JsonArray();
        for (JsonObject order : all) {
            if (customerId.equals(order.get("customerId").getAsString())) {
                result.add(withTotal(order));
            }
        }
        List<JsonElement> newestFirst = new ArrayList<>();
        result.forEach(newestFirst::add);
        newestFirst.sort((a, b) -> date(b).compareTo(date(a)));
        JsonArray sorted = new JsonArray();
        newestFirst.forEach(sorted::add);
        return sorted;
    }

    private static String date(JsonElement order) {
        JsonElement date = order.getAsJsonObject().get("orderDate");
        return date == null ? "" : date.getAsString();
    }

    private static JsonObject withTotal(JsonObject order) {
        JsonObject copy = order.deepCopy();
        BigDecimal total = copy.has("shippingCost") ? copy.get("shippingCost").getAsBigDecimal() : BigDecimal.ZERO;
        for (JsonElement line : copy.getAsJsonArray("itemList")) {
            JsonObject item = line.getAsJsonObject();
            total = total.add(item.get("price").getAsBigDecimal().multiply(BigDecimal.valueOf(item.get("quantity").getAsInt())));
        }
        copy.addProperty("total", total);
        return copy;
    }
}
