package com.calvafen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A product's reviews (data: reviews.json, each review with the "productId" it belongs to; photo
 * links on this server; and the reviews written through ReviewSubmitRoutes). A
 * product is the catalogue's variant group: the path names one of its variants (or the group),
 * and the reviews of all its variants count.
 *
 * <ul>
 *   <li>GET /v1/review/{productId}?start&amp;limit[&amp;includeRatingSummary=true]: a page of the
 *   product's reviews, "start" 1-based (0 counts as 1), "limit" 20 when absent; with the product's
 *   totalReviewCount, avgRating (2 decimals) and reviewPhotos, and when asked the per-rating
 *   counts as ratings.ratingCounts {"1".."5"}, all computed from the reviews.</li>
 *   <li>GET /v1/review/{productId}?reviewID: that one review only.</li>
 * </ul>
 */
public class ReviewRoutes implements BackendStandIn.Routes {

    @Override
    public boolean handle(BackendStandIn server, HttpExchange exchange, String method, String path) throws IOException {
        if (!path.matches("/v1/review/[^/]+") || path.equals("/v1/review/submit")) {
            return false;
        }
        BackendStandIn.requireMethod(method, "GET", path);
        String productId = BackendStandIn.decode(path.substring("/v1/review/".length()));
        Map<String, String> query = BackendStandIn.query(exchange.getRequestURI().getRawQuery());

        Set<String> ids = new HashSet<>(Collections.singleton(productId));
        String group = null;
        for (JsonElement element : server.products(exchange)) {
            JsonObject product = element.getAsJsonObject();
            if (productId.equals(product.get("ProductID").getAsString())
                    || productId.equals(product.get("VariantGroupID").getAsString())) {
                group = product.get("VariantGroupID").getAsString();
            }
        }
        for (JsonElement element : server.products(exchange)) {
            if (element.getAsJsonObject().get("VariantGroupID").getAsString().equals(group)) {
                ids.add(element.getAsJsonObject().get("ProductID").getAsString());
            }
        }
        JsonArray all = new JsonArray();
        // Written reviews (ReviewSubmitRoutes) first, newest first, then those of reviews.json.
        JsonArray known = server.routes(ReviewSubmitRoutes.class).getReviews();
        known.addAll(server.readData("reviews.json", BackendStandIn.baseUrlOf(exchange)).getAsJsonObject().getAsJsonArray("reviews"));
        for (JsonElement element : known) {
            if (ids.contains(element.getAsJsonObject().get("productId").getAsString())) {
                all.add(element);
            }
        }

        JsonArray page = new JsonArray();
        String reviewId = query.get("reviewID");
        if (reviewId != null) {
            for (JsonElement review : all) {
                if (reviewId.equals(review.getAsJsonObject().get("reviewId").getAsString())) {
                    page.add(review);
                }
            }
        } else {
            int start = Math.max(number(query, "start", 1), 1);
            int limit = number(query, "limit", 20);
            if (limit < 1) {
                throw new BackendStandIn.HttpError(400, "BAD_REQUEST", "limit must be at least 1");
            }
            for (int i = start - 1; i < all.size() && i < start - 1 + limit; i++) {
                page.add(all.get(i));
            }
        }

        int[] counts = new int[6];
        double sum = 0;
        JsonArray photos = new JsonArray();
        for (JsonElement element : all) {
            JsonObject review = element.getAsJsonObject();
            int rating = (int) Math.round(review.get("rating").getAsDouble());
            counts[Math.max(1, Math.min(5, rating))]++;
            sum += review.get("rating").getAsDouble();
            if (review.has("photosUrlList")) {
                for (JsonElement url : review.getAsJsonArray("photosUrlList")) {
                    JsonObject photo = new JsonObject();
                    photo.add("url", url);
                    photo.add("reviewId", review.get("reviewId"));
                    photos.add(photo);
                }
            }
        }

        JsonObject response = new JsonObject();
        response.add("reviews", page);
        response.addProperty("totalReviewCount", all.size());
        response.addProperty("avgRating", all.size() == 0 ? BigDecimal.ZERO
                : BigDecimal.valueOf(sum / all.size()).setScale(2, RoundingMode.HALF_UP));
        response.add("reviewPhotos", photos);
        if ("true".equalsIgnoreCase(query.get("includeRatingSummary"))) {
            JsonObject ratingCounts = new JsonObject();
            for (int rating = 1; rating <= 5; rating++) {
                ratingCounts.addProperty(String.valueOf(rating), counts[rating]);
            }
            JsonObject ratings = new JsonObject();
            ratings.add("ratingCounts", ratingCounts);
            response.add("ratings", ratings);
        }
        server.sendJson(exchange, 200, response);
        return true;
    }

    private static int number(Map<String, String> query, String key, int fallback) {
        String value = query.get(key);
        if (value == null || value.isEmpty()) {
            return fallback;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new BackendStandIn.HttpError(400, "BAD_REQUEST", key + " must be a number");
        }
    }
}
