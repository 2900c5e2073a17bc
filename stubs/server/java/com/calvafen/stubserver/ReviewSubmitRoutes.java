package com.calvafen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Written reviews, kept in memory; ReviewRoutes lists them with the product's other reviews,
 * newest first.
 *
 * <ul>
 *   <li>POST /v1/review/submit {productId, rating, title, text, nickname} and POST
 *   /v2/review/submit (the product from productId or catalogItems[0].variant, the name from nickname or
 *   user): keeps the review and answers {"reviewSubmitted": true}; 400 for a rating outside 1..5
 *   or an empty text, 404 for a product that isn't in the catalogue.</li>
 * </ul>
 */
public class ReviewSubmitRoutes implements BackendStandIn.Routes {

    private final List<JsonObject> reviews = new ArrayList<>();

    @Override
    public boolean handle(BackendStandIn server, HttpExchange exchange, String method, String path) throws IOException {
        if (!path.equals("/v1/review/submit") && !path.equals("/v2/review/submit")) {
            return false;
        }
        BackendStandIn.requireMethod(method, "POST", path);
        JsonObject body = BackendStandIn.readJsonObject(exchange);
        String productId = string(body, "productId");
        if (productId == null && body.has("catalogItems") && body.getAsJsonArray("catalogItems").size() > 0) {
            JsonObject item = body.getAsJsonArray("catalogItems").get(0).getAsJsonObject();
            productId = string(item, "variant");
        }
        boolean known = false;
        for (JsonElement element : server.products(exchange)) {
            known |= element.getAsJsonObject().get("ProductID").getAsString().equals(productId);
        }
        if (!known) {
            throw new BackendStandIn.HttpError(404, "NOT_FOUND", "No product " + productId);
        }
        int rating = body.has("rating") ? body.get("rating").getAsInt() : 0;
        if (rating < 1 || rating > 5) {
            throw new BackendStandIn.HttpError(400, "BAD_REQUEST", "A rating of 1 to 5 stars is required");
        }
        String text = string(body, "text");
        if (text == null || text.trim().isEmpty()) {
            throw new BackendStandIn.HttpError(400, "BAD_REQUEST", "The review has no text");
        }
        String name = string(body, "nickname");
        if (name == null && body.has("user")) {
            name = string(body.getAsJsonObject("user"), "firstName");
        }
        JsonObject review = new JsonObject();
        review.addProperty("productId", productId);
        synchronized (this) {
            review.addProperty("reviewId", "W-" + (reviews.size() + 1));
            review.addProperty("userName", name == null ? "" : name);
            review.addProperty("rating", rating);
            review.addProperty("reviewHeadline", string(body, "title") == null ? "" : string(body, "title"));
            review.addProperty("text", text);
            review.addProperty("reviewDate", LocalDate.now().toString());
            reviews.add(0, review);
        }
        JsonObject response = new JsonObject();
        response.addProperty("reviewSubmitted", true);
        server.sendJson(exchange, 200, response);
        return true;
    }

    /**
     * The reviews written so far, newest first.
     */
    public synchronized JsonArray getReviews() {
        JsonArray all = new JsonArray();
        for (JsonObject review : reviews) {
            all.add(review.deepCopy());
        }
        return all;
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
