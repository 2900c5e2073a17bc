package com.calvafen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Product search (GET /productsearch) over the stand-in's catalogue.
 *
 * <p>Parameters as the app sends them: "productQuery" (matched, ignoring case, as a part of a
 * product's Name, Brand, Category or Categories; empty or "*" matches all), "start" and "limit"
 * (the page), optional "sort" (a field and "asc"/"desc", e.g. "SalesPrice asc"; otherwise
 * catalogue order), repeated "filter=key:value" (the product's attribute equals the value, or one
 * of its values for a list), "priceLow"/"priceHigh" (on SalesPrice, else ListPrice), "group=true"
 * (one result per VariantGroupID, its first matching variant), "storeId" (the store search is
 * limited to: a product that store_inventory.json lists is found only where that store has it in
 * stock; one it doesn't list is found at every store). "merchantID" is accepted and not used: the
 * catalogue has one merchant.
 *
 * <p>Answer: {"response": {"docs", "numFound", "start", "nextProductStart"}, "FacetMetadata",
 * "facet_counts": {"facet_fields": {name: [value, count, ...]}, "facet_ranges": {"SalesPrice":
 * {"counts": [low, count, ...]}}}, "filter_sort_fields" (the requested sort active),
 * "facet_image_map"}, facets counted over all the matches. Every answer carries a search session
 * id in the "CalvaFen-Search" header (the one the request's Cookie sent back, else a new one).
 */
class SearchRoutes implements BackendStandIn.Routes {

    static final String SESSION_HEADER = "CalvaFen-Search";

    @Override
    public boolean handle(BackendStandIn server, HttpExchange exchange, String method, String path) throws IOException {
        if (!path.equals("/productsearch")) {
            return false;
        }
        BackendStandIn.requireMethod(method, "GET", path);
        JsonObject catalog = server.catalogue(exchange);
        Map<String, List<String>> params = parseQuery(exchange.getRequestURI().getRawQuery());

        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        exchange.getResponseHeaders().set(SESSION_HEADER,
                cookie != null && !cookie.isEmpty() ? cookie : UUID.randomUUID().toString());
        JsonObject stock = server.readData("store_inventory.json").getAsJsonObject().getAsJsonObject("stock");
        server.sendJson(exchange, 200, search(catalog, stock, params));
        return true;
    }

    JsonObject search(JsonObject catalog, JsonObject stock, Map<String, List<String>> params) {
        String query = first(params, "productQuery", "").trim().toLowerCase(Locale.ROOT);
        int start = Math.max(0, intParam(params, "start", 0));
        int limit = Math.max(0, intParam(params, "limit", 20));
        Double priceLow = params.containsKey("priceLow") ? (double) intParam(params, "priceLow", 0) : null;
        Double priceHigh = params.containsKey("priceHigh") ? (double) intParam(params, "priceHigh", Integer.MAX_VALUE) : null;

        String storeId = first(params, "storeId", "");
        boolean grouped = "true".equalsIgnoreCase(first(params, "group", ""));
        List<JsonObject> matches = new ArrayList<>();
        Set<String> groups = new HashSet<>();
        for (JsonElement element : catalog.getAsJsonArray("products")) {
            JsonObject product = element.getAsJsonObject();
            if (matchesQuery(product, query) && matchesFilters(product, params.get("filter"))
                    && inPriceRange(product, priceLow, priceHigh) && inStore(product, stock, storeId)
                    && (!grouped || groups.add(String.valueOf(product.get("VariantGroupID"))))) {
                matches.add(product);
            }
        }
        String sort = first(params, "sort", "");
        sortBy(matches, sort);

        JsonArray docs = new JsonArray();
        for (int i = start; i < Math.min(matches.size(), start + limit); i++) {
            docs.add(matches.get(i));
        }
        JsonObject response = new JsonObject();
        response.add("docs", docs);
        response.addProperty("numFound", matches.size());
        response.addProperty("start", start);
        response.addProperty("nextProductStart", Math.min(matches.size(), start + docs.size()));

        JsonObject answer = new JsonObject();
        answer.add("response", response);
        answer.add("FacetMetadata", catalog.getAsJsonArray("facets"));
        answer.add("facet_counts", facetCounts(catalog, matches));
        answer.add("filter_sort_fields", sortFields(catalog, sort));
        answer.add("facet_image_map", new JsonObject());
        return answer;
    }

    private static boolean inStore(JsonObject product, JsonObject stock, String storeId) {
        JsonObject pieces = stock.getAsJsonObject(product.get("ProductID").getAsString());
        return storeId.isEmpty() || pieces == null || (pieces.has(storeId) && pieces.get(storeId).getAsInt() > 0);
    }

    private static boolean matchesQuery(JsonObject product, String query) {
        if (query.isEmpty() || query.equals("*")) {
            return true;
        }
        for (String key : new String[] {"Name", "Brand", "Category", "Categories"}) {
            for (String value : values(product, key)) {
                if (value.toLowerCase(Locale.ROOT).contains(query)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean matchesFilters(JsonObject product, List<String> filters) {
        if (filters == null) {
            return true;
        }
        for (String filter : filters) {
            // The category components filter arrives encoded twice.
            String plain = filter.contains("%") ? BackendStandIn.decode(filter) : filter;
            int colon = plain.indexOf(':');
            if (colon <= 0) {
                continue;
            }
            String key = plain.substring(0, colon);
            String wanted = plain.substring(colon + 1);
            boolean found = false;
            for (String value : values(product, key)) {
                found |= value.equalsIgnoreCase(wanted);
            }
            if ("Category".equals(key) || key.startsWith("MerchantCategory")) {
                for (String value : values(product, "Categories")) {
                    found |= value.equalsIgnoreCase(wanted);
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    private static boolean inPriceRange(JsonObject product, Double low, Double high) {
        if (low == null && high == null) {
            return true;
        }
        double price = price(product);
        return (low == null || price >= low) && (high == null || price <= high);
    }

    private static double price(JsonObject product) {
        String key = product.has("SalesPrice") ? "SalesPrice" : "ListPrice";
        return product.has(key) ? product.get(key).getAsDouble() : 0;
    }

    /**
     * "Field asc" or "Field desc" on a number or text field; "relevance", empty or unknown keep
     * the catalogue order.
     */
    private static void sortBy(List<JsonObject> products, String sort) {
        String[] parts = sort.trim().split("\\s+");
        if (parts.length != 2 || parts[0].equalsIgnoreCase("relevance")) {
            return;
        }
        String field = parts[0];
        Comparator<JsonObject> order = Comparator.comparing(
                product -> product.has(field) && product.get(field).isJsonPrimitive() ? product.get(field).getAsJsonPrimitive() : null,
                Comparator.nullsLast((a, b) -> a.isNumber() && b.isNumber()
                        ? Double.compare(a.getAsDouble(), b.getAsDouble())
                        : a.getAsString().compareToIgnoreCase(b.getAsString())));
        products.sort(parts[1].equalsIgnoreCase("desc") ? order.reversed() : order);
    }

    private static JsonObject facetCounts(JsonObject catalog, List<JsonObject> matches) {
        JsonObject fields = new JsonObject();
        for (JsonElement facet : catalog.getAsJsonArray("facets")) {
            String name = facet.getAsJsonObject().get("fieldId").getAsString();
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (JsonObject product : matches) {
                for (String value : values(product, name)) {
                    counts.merge(value, 1, Integer::sum);
                }
            }
            fields.add(name, pairs(counts));
        }
        int step = catalog.has("priceStep") ? catalog.get("priceStep").getAsInt() : 50;
        Map<String, Integer> buckets = new TreeMap<>(Comparator.comparingInt(Integer::parseInt));
        for (JsonObject product : matches) {
            buckets.merge(Integer.toString((int) (price(product) / step) * step), 1, Integer::sum);
        }
        JsonObject salesPrice = new JsonObject();
        salesPrice.add("counts", pairs(buckets));
        JsonObject ranges = new JsonObject();
        ranges.add("SalesPrice", salesPrice);

        JsonObject facetCounts = new JsonObject();
        facetCounts.add("facet_fields", fields);
        facetCounts.add("facet_ranges", ranges);
        return facetCounts;
    }

    private static JsonArray pairs(Map<String, Integer> counts) {
        JsonArray array = new JsonArray();
        for (Map.Entry<String, Integer> count : counts.entrySet()) {
            array.add(count.getKey());
            array.add(count.getValue());
        }
        return array;
    }

    private static JsonArray sortFields(JsonObject catalog, String sort) {
        JsonArray fields = new JsonArray();
        for (JsonElement element : catalog.getAsJsonArray("sortFields")) {
            JsonObject field = element.getAsJsonObject().deepCopy();
            String fieldId = field.get("fieldId").getAsString();
            field.addProperty("active", sort.isEmpty() ? fieldId.equalsIgnoreCase("relevance") : fieldId.equalsIgnoreCase(sort));
            fields.add(field);
        }
        return fields;
    }

    /**
     * A product attribute as text values: one for a plain value, one per entry for a list.
     */
    private static List<String> values(JsonObject product, String key) {
        List<String> values = new ArrayList<>();
        JsonElement element = product.get(key);
        if (element == null || element.isJsonNull()) {
            return values;
        }
        if (element.isJsonArray()) {
            for (JsonElement entry : element.getAsJsonArray()) {
                if (entry.isJsonPrimitive()) {
                    values.add(entry.getAsString());
                }
            }
        } else if (element.isJsonPrimitive()) {
            values.add(element.getAsString());
        }
        return values;
    }

    static Map<String, List<String>> parseQuery(String rawQuery) {
        Map<String, List<String>> params = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = BackendStandIn.decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : BackendStandIn.decode(pair.substring(eq + 1));
            params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
        return params;
    }

    private static String first(Map<String, List<String>> params, String name, String fallback) {
        List<String> values = params.get(name);
        return values == null || values.isEmpty() ? fallback : values.get(0);
    }

    private static int intParam(Map<String, List<String>> params, String name, int fallback) {
        String value = first(params, name, null);
        if (value == null || value.isEmpty()) {
            return fallback;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new BackendStandIn.HttpError(400, "BAD_REQUEST", name + " must be a whole number: " + value);
        }
    }
}
