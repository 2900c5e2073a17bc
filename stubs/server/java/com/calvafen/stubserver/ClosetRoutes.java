package com.calvafen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

/**
 * The closet: GET /v1/customer/{id}/mycloset answers {"response": [...]}, the catalogue rows of
 * the products the customer bought (closet.json's purchases by customer id), each with the
 * layout id of the review form as "ReviewFormType". The id is a login session id, or else a
 * loyalty id of loyalty_members.json; any other id answers 404 NOT_FOUND.
 */
class ClosetRoutes implements BackendStandIn.Routes {

    @Override
    public boolean handle(BackendStandIn server, HttpExchange exchange, String method, String path) throws IOException {
        if (!path.matches("/v1/customer/[^/]+/mycloset")) {
            return false;
        }
        BackendStandIn.requireMethod(method, "GET", path);
        String id = BackendStandIn.decode(path.split("/")[3]);
        String customerId = server.customerOf(id);
        if (customerId == null) {
            customerId = customerOfLoyaltyId(server, id);
        }
        if (customerId == null) {
            throw new BackendStandIn.HttpError(404, "NOT_FOUND", "No customer with session or loyalty id " + id);
        }

        JsonObject closet = server.readData("closet.json").getAsJsonObject();
        JsonArray bought = closet.getAsJsonObject("purchases").getAsJsonArray(customerId);
        JsonArray products = new JsonArray();
        if (bought != null) {
            for (JsonElement productId : bought) {
                for (JsonElement element : server.products(exchange)) {
                    JsonObject product = element.getAsJsonObject();
                    if (productId.getAsString().equals(product.get("ProductID").getAsString())) {
                        JsonObject row = product.deepCopy();
                        row.add("ReviewFormType", closet.get("reviewFormLayoutId"));
                        products.add(row);
                    }
                }
            }
        }
        JsonObject response = new JsonObject();
        response.add("response", products);
        server.sendJson(exchange, 200, response);
        return true;
    }

    private static String customerOfLoyaltyId(BackendStandIn server, String loyaltyId) throws IOException {
        for (JsonElement element : server.readData(LoyaltyRoutes.DATA_FILE).getAsJsonObject().getAsJsonArray("members")) {
            JsonObject member = element.getAsJsonObject();
            if (loyaltyId.equals(member.get("loyaltyId").getAsString())) {
                return member.get("customerId").getAsString();
            }
        }
        return null;
    }
}
