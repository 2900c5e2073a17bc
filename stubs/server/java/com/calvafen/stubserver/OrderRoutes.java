package com.calvafen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Order history of the signed-in customer; the session id in the path names the customer (401
 * SESSION_EXPIRED for an unknown one). The orders are those of orders.json for that customer, whose
 * total is worked out here from its lines and its shippingCost, and those placed at checkout
 * (CheckoutRoutes), newest first.
 *
 * <ul>
 *   <li>GET /v1/customer/{sessionId}/orders: {"orderList": [order...]}.</li>
 *   <li>GET /v1/customer/{sessionId}/orders/{orderNo}: the order, 404 ORDER_NOT_FOUND when it is
 *   not one of the customer's.</li>
 * </ul>
 */
class OrderRoutes implements BackendStandIn.Routes {
    static final String ORDERS_FILE = "orders.json";

    @Override
    public boolean handle(BackendStandIn server, HttpExchange exchange, String method, String path) throws IOException {
        String[] parts = path.split("/");
        // "", "v1", "customer", sessionId, "orders"[, orderNo]
        if (parts.length < 5 || parts.length > 6 || !parts[1].equals("v1") || !parts[2].equals("customer")
                || !parts[4].equals("orders")) {
            return false;
        }
        BackendStandIn.requireMethod(method, "GET", path);
        String customerId = server.customerOf(BackendStandIn.decode(parts[3]));
        if (customerId == null) {
            throw new BackendStandIn.HttpError(401, "SESSION_EXPIRED", "Please sign in again");
        }
        JsonArray orders = ordersOf(server, customerId);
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

    JsonArray ordersOf(BackendStandIn server, String customerId) throws IOException {
        List<JsonElement> newestFirst = new ArrayList<>();
        for (JsonElement order : server.readData(ORDERS_FILE).getAsJsonObject().getAsJsonArray("orders")) {
            if (customerId.equals(order.getAsJsonObject().get("customerId").getAsString())) {
                newestFirst.add(withTotal(order.getAsJsonObject()));
            }
        }
        for (JsonObject placed : server.area(CheckoutRoutes.class).getOrders(customerId)) {
            newestFirst.add(fromCheckout(placed));
        }
        // Reversed first, so that of two orders of one day the one placed later comes first.
        Collections.reverse(newestFirst);
        newestFirst.sort((a, b) -> date(b).compareTo(date(a)));
        JsonArray sorted = new JsonArray();
        newestFirst.forEach(sorted::add);
        return sorted;
    }

    private static String date(JsonElement order) {
        JsonElement date = order.getAsJsonObject().get("orderDate");
        return date == null ? "" : date.getAsString();
    }

    /**
     * A placed order as the history shows it: its lines (catalogue rows with a Quantity) become
     * items, its grand total the total.
     */
    private static JsonObject fromCheckout(JsonObject placed) {
        JsonObject order = new JsonObject();
        for (String key : new String[]{"orderNo", "orderDate", "status", "shippingAddress"}) {
            if (placed.has(key)) {
                order.add(key, placed.get(key));
            }
        }
        order.add("total", placed.get("grandTotal"));
        JsonArray items = new JsonArray();
        for (JsonElement element : placed.getAsJsonArray("cartItemList")) {
            JsonObject line = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("productId", line.get("ProductID"));
            item.add("name", line.get("Name"));
            item.add("quantity", line.get("Quantity"));
            item.add("price", line.has("SalesPrice") && !line.get("SalesPrice").isJsonNull()
                    ? line.get("SalesPrice") : line.get("ListPrice"));
            items.add(item);
        }
        order.add("itemList", items);
        return order;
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
