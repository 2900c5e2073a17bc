package com.calvafen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Each signed-in customer's wishlist, kept in memory under the id in the path (the app sends its
 * login session id); products come from the catalogue. Every call answers {"products": [...]},
 * each with its "LikeCount": how many customers' wishlists hold its variant group.
 *
 * <ul>
 *   <li>GET    /v2/customer/{id}/wishlist: the wishlist.</li>
 *   <li>POST   /v2/customer/{id}/wishlist {productId} | {variantGroupId[, subVariantGroupId]}: adds
 *   the product, or the whole variant group as its first product with ItemType "VARIANT"; an
 *   item already there is not added twice.</li>
 *   <li>DELETE /v2/customer/{id}/wishlist?productId=X | ?variantGroupId=X[&amp;subVariantGroupId=Y]:
 *   removes the matching items.</li>
 * </ul>
 */
public class WishlistRoutes implements BackendStandIn.Routes {

    private final Map<String, JsonArray> wishlists = new HashMap<>();

    @Override
    public boolean handle(BackendStandIn server, HttpExchange exchange, String method, String path) throws IOException {
        if (!path.matches("/v2/customer/[^/]+/wishlist")) {
            return false;
        }
        String customer = BackendStandIn.decode(path.split("/")[3]);
        synchronized (this) {
            JsonArray items = wishlists.computeIfAbsent(customer, id -> new JsonArray());
            if (method.equalsIgnoreCase("POST")) {
                add(items, BackendStandIn.readJsonObject(exchange), server.products(exchange));
            } else if (method.equalsIgnoreCase("DELETE")) {
                remove(items, BackendStandIn.query(exchange.getRequestURI().getRawQuery()));
            } else {
                BackendStandIn.requireMethod(method, "GET", path);
            }
            JsonObject response = new JsonObject();
            JsonArray products = items.deepCopy();
            for (JsonElement item : products) {
                item.getAsJsonObject().addProperty("LikeCount", likeCount(server, string(item.getAsJsonObject(), "VariantGroupID")));
            }
            response.add("products", products);
            server.sendJson(exchange, 200, response);
        }
        return true;
    }

    /**
     * The customers (a signed-in session counts as its customer) whose wishlist holds a product of
     * the variant group.
     */
    public synchronized int likeCount(BackendStandIn server, String groupId) {
        Set<String> customers = new HashSet<>();
        for (Map.Entry<String, JsonArray> wishlist : wishlists.entrySet()) {
            for (JsonElement item : wishlist.getValue()) {
                if (groupId != null && groupId.equals(string(item.getAsJsonObject(), "VariantGroupID"))) {
                    String customer = server.customerOf(wishlist.getKey());
                    customers.add(customer != null ? customer : wishlist.getKey());
                }
            }
        }
        return customers.size();
    }

    private static void add(JsonArray items, JsonObject request, JsonArray catalogue) {
        String productId = string(request, "productId");
        String groupId = string(request, "variantGroupId");
        String subGroupId = string(request, "subVariantGroupId");
        JsonObject item = null;
        if (productId != null) {
            item = first(catalogue, "ProductID", productId);
        } else if (groupId != null) {
            item = first(catalogue, "VariantGroupID", groupId);
            if (item != null) {
                item = item.deepCopy();
                item.addProperty("ItemType", "VARIANT");
                if (subGroupId != null) {
                    item.addProperty("SubVariantGroupID", subGroupId);
                }
            }
        } else {
            throw new BackendStandIn.HttpError(400, "BAD_REQUEST", "productId or variantGroupId is required");
        }
        if (item == null) {
            throw new BackendStandIn.HttpError(404, "NOT_FOUND", "No product " + (productId != null ? productId : groupId));
        }
        for (JsonElement element : items) {
            JsonObject present = element.getAsJsonObject();
            boolean sameProduct = productId != null && productId.equals(string(present, "ProductID"))
                    && !"VARIANT".equals(string(present, "ItemType"));
            boolean sameGroup = productId == null && "VARIANT".equals(string(present, "ItemType"))
                    && groupId.equals(string(present, "VariantGroupID"))
                    && java.util.Objects.equals(subGroupId, string(present, "SubVariantGroupID"));
            if (sameProduct || sameGroup) {
                return;
            }
        }
        items.add(item.deepCopy());
    }

    private static void remove(JsonArray items, Map<String, String> query) {
        String productId = query.get("productId");
        String groupId = query.get("variantGroupId");
        String subGroupId = query.get("subVariantGroupId");
        if (productId == null && groupId == null) {
            throw new BackendStandIn.HttpError(400, "BAD_REQUEST", "productId or variantGroupId is required");
        }
        for (Iterator<JsonElement> it = items.iterator(); it.hasNext(); ) {
            JsonObject item = it.next().getAsJsonObject();
            boolean match = productId != null
                    ? productId.equals(string(item, "ProductID"))
                    : groupId.equals(string(item, "VariantGroupID"))
                    && (subGroupId == null || subGroupId.equals(string(item, "SubVariantGroupID")));
            if (match) {
                it.remove();
            }
        }
    }

    private static JsonObject first(JsonArray products, String key, String value) {
        for (JsonElement element : products) {
            if (value.equals(string(element.getAsJsonObject(), key))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
