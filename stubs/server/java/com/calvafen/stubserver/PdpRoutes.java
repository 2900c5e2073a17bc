package com.calvafen.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * The product detail page (data: the catalogue, pdp_layout.json).
 *
 * <ul>
 *   <li>GET  /productdetails?merchantID&amp;productID: that product; with variantGroupID instead,
 *   the group's first product with every product of the group under "Variants", each with its
 *   "LikeCount" (BackendStandIn.catalogue).</li>
 *   <li>GET  /v1/pdplayout: the PDP layout (the config's AndroidPdpV2Layout), "LayoutJSON" and
 *   "LayoutOptions" as JSON text, as the app reads them ("{baseUrl}" becomes this server's
 *   address).</li>
 * </ul>
 * The add-to-cart call itself is the cart's (CheckoutRoutes).
 */
public class PdpRoutes implements BackendStandIn.Routes {

    private final Gson gson = new Gson();

    @Override
    public boolean handle(BackendStandIn server, HttpExchange exchange, String method, String path) throws IOException {
        if (path.equals("/productdetails")) {
            BackendStandIn.requireMethod(method, "GET", path);
            server.sendJson(exchange, 200, productDetails(server, exchange));
        } else if (path.equals("/v1/pdplayout")) {
            BackendStandIn.requireMethod(method, "GET", path);
            JsonObject layout = server.readData("pdp_layout.json", BackendStandIn.baseUrlOf(exchange)).getAsJsonObject();
            for (String key : new String[]{"LayoutJSON", "LayoutOptions"}) {
                JsonElement value = layout.get(key);
                if (value != null && !value.isJsonPrimitive()) {
                    layout.addProperty(key, gson.toJson(value));
                }
            }
            server.sendJson(exchange, 200, layout);
        } else {
            return false;
        }
        return true;
    }

    private JsonObject productDetails(BackendStandIn server, HttpExchange exchange) throws IOException {
        Map<String, String> query = BackendStandIn.query(exchange.getRequestURI().getRawQuery());
        if (!query.containsKey("merchantID")) {
            throw new BackendStandIn.HttpError(400, "BAD_REQUEST", "merchantID is required");
        }
        JsonArray products = server.products(exchange);
        String productId = query.get("productID");
        String groupId = query.get("variantGroupID");
        if (productId != null) {
            JsonObject product = find(products, "ProductID", productId);
            if (product == null) {
                throw new BackendStandIn.HttpError(404, "NOT_FOUND", "No product " + productId);
            }
            return product;
        }
        if (groupId != null) {
            JsonArray variants = new JsonArray();
            for (JsonElement element : products) {
                if (groupId.equals(string(element.getAsJsonObject(), "VariantGroupID"))) {
                    variants.add(element.deepCopy());
                }
            }
            if (variants.size() == 0) {
                throw new BackendStandIn.HttpError(404, "NOT_FOUND", "No variant group " + groupId);
            }
            JsonObject group = variants.get(0).getAsJsonObject().deepCopy();
            group.add("Variants", variants);
            return group;
        }
        throw new BackendStandIn.HttpError(400, "BAD_REQUEST", "productID or variantGroupID is required");
    }

    private static JsonObject find(JsonArray products, String key, String value) {
        for (JsonElement element : products) {
            if (value != null && value.equals(string(element.getAsJsonObject(), key))) {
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
