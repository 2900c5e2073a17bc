package com.calvafen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Products shown around the product page, from the catalogue (data: catalog.json, bundles.json).
 *
 * <ul>
 *   <li>POST /v1/recommendations {productId, variantGroupId, categories}: the catalogue's other
 *   products that share the most specific of the given categories (one per variant group, the
 *   product's own group left out), as "products".</li>
 *   <li>GET /v1/productsbyid?productIDs=a,b: those products, as "products"; 404 when none is
 *   known.</li>
 *   <li>GET /v1/productbundledetails?bundleIds=a,b (and /v2 with type=DISPLAY): each bundle of
 *   bundles.json with its products from the catalogue and their lowest and highest price, as
 *   "productBundles"; 404 when none is known.</li>
 * </ul>
 */
public class BrowseRoutes implements BackendStandIn.Routes {

    @Override
    public boolean handle(BackendStandIn server, HttpExchange exchange, String method, String path) throws IOException {
        if (path.equals("/v1/recommendations")) {
            BackendStandIn.requireMethod(method, "POST", path);
            server.sendJson(exchange, 200, recommendations(server, exchange, BackendStandIn.readJsonObject(exchange)));
        } else if (path.equals("/v1/productsbyid")) {
            BackendStandIn.requireMethod(method, "GET", path);
            server.sendJson(exchange, 200, productsById(server, exchange));
        } else if (path.equals("/v1/productbundledetails") || path.equals("/v2/productbundledetails")) {
            BackendStandIn.requireMethod(method, "GET", path);
            server.sendJson(exchange, 200, bundles(server, exchange));
        } else {
            return false;
        }
        return true;
    }

    private JsonObject recommendations(BackendStandIn server, HttpExchange exchange, JsonObject request) throws IOException {
        String group = string(request, "variantGroupId");
        JsonArray categories = request.has("categories") && request.get("categories").isJsonArray()
                ? request.getAsJsonArray("categories") : new JsonArray();
        // The last category is the most specific ("Men > Shoes > Dress").
        String category = categories.size() == 0 ? null : categories.get(categories.size() - 1).getAsString();
        JsonArray products = new JsonArray();
        Set<String> groups = new HashSet<>();
        if (group != null) {
            groups.add(group);
        }
        for (JsonElement element : server.products(exchange)) {
            JsonObject product = element.getAsJsonObject();
            if (category != null && product.has("Categories")
                    && product.getAsJsonArray("Categories").contains(categories.get(categories.size() - 1))
                    && groups.add(string(product, "VariantGroupID"))) {
                products.add(product);
            }
        }
        JsonObject response = new JsonObject();
        response.add("products", products);
        return response;
    }

    private JsonObject productsById(BackendStandIn server, HttpExchange exchange) throws IOException {
        String ids = BackendStandIn.query(exchange.getRequestURI().getRawQuery()).get("productIDs");
        if (ids == null || ids.isEmpty()) {
            throw new BackendStandIn.HttpError(400, "BAD_REQUEST", "productIDs is required");
        }
        JsonArray products = new JsonArray();
        for (String id : ids.split(",")) {
            JsonObject product = find(server.products(exchange), "ProductID", id.trim());
            if (product != null) {
                products.add(product);
            }
        }
        if (products.size() == 0) {
            throw new BackendStandIn.HttpError(404, "NOT_FOUND", "No product " + ids);
        }
        JsonObject response = new JsonObject();
        response.add("products", products);
        return response;
    }

    private JsonObject bundles(BackendStandIn server, HttpExchange exchange) throws IOException {
        String ids = BackendStandIn.query(exchange.getRequestURI().getRawQuery()).get("bundleIds");
        if (ids == null || ids.isEmpty()) {
            throw new BackendStandIn.HttpError(400, "BAD_REQUEST", "bundleIds is required");
        }
        JsonArray all = server.readData("bundles.json", BackendStandIn.baseUrlOf(exchange))
                .getAsJsonObject().getAsJsonArray("bundles");
        JsonArray bundles = new JsonArray();
        for (String id : ids.split(",")) {
            JsonObject data = find(all, "bundleId", id.trim());
            if (data == null) {
                continue;
            }
            JsonObject bundle = data.deepCopy();
            bundle.remove("productIds");
            JsonArray products = new JsonArray();
            BigDecimal min = null;
            BigDecimal max = null;
            for (JsonElement productId : data.getAsJsonArray("productIds")) {
                JsonObject product = find(server.products(exchange), "ProductID", productId.getAsString());
                if (product == null) {
                    continue;
                }
                products.add(product);
                BigDecimal price = price(product);
                min = min == null || price.compareTo(min) < 0 ? price : min;
                max = max == null || price.compareTo(max) > 0 ? price : max;
            }
            bundle.add("products", products);
            bundle.addProperty("variantMinPrice", min);
            bundle.addProperty("variantMaxPrice", max);
            bundles.add(bundle);
        }
        if (bundles.size() == 0) {
            throw new BackendStandIn.HttpError(404, "NOT_FOUND", "No bundle " + ids);
        }
        JsonObject response = new JsonObject();
        response.add("productBundles", bundles);
        return response;
    }

    /** The sales price, else the list price. */
    private static BigDecimal price(JsonObject product) {
        JsonElement price = product.has("SalesPrice") && !product.get("SalesPrice").isJsonNull()
                ? product.get("SalesPrice") : product.get("ListPrice");
        return price == null || price.isJsonNull() ? BigDecimal.ZERO : price.getAsBigDecimal();
    }

    private static JsonObject find(JsonArray items, String key, String value) {
        for (JsonElement element : items) {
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
