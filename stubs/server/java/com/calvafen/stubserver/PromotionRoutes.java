package com.calvafen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

/**
 * Promotions, from promotions.json.
 *
 * <ul>
 *   <li>GET /v1/promotion/{id}: the promotion (PromotionID, Title, ..., PromoCode).</li>
 *   <li>GET /v1/promotion/{id}/onetimecode: issues a new code of a one-time promotion, kept here
 *   until a cart uses it: {"promotionCode", "storePromotionCode", "codeType"}. A promotion that is
 *   not one-time is refused (400 NOT_ONE_TIME).</li>
 * </ul>
 * An unknown promotion answers 404 NOT_FOUND. A cart prices its codes through discount.
 */
class PromotionRoutes implements BackendStandIn.Routes {
    static final String DATA_FILE = "promotions.json";

    /** Issued one-time codes and the promotion each is for. */
    private final Map<String, String> oneTimeCodes = new HashMap<>();
    private int issued;

    @Override
    public boolean handle(BackendStandIn server, HttpExchange exchange, String method, String path) throws IOException {
        String[] parts = path.split("/");
        // "", "v1", "promotion", id[, "onetimecode"]
        if (!path.startsWith("/v1/promotion/") || parts.length < 4 || parts.length > 5
                || (parts.length == 5 && !parts[4].equals("onetimecode"))) {
            return false;
        }
        BackendStandIn.requireMethod(method, "GET", path);
        JsonObject promotion = promotion(server, BackendStandIn.decode(parts[3]));
        if (promotion == null) {
            throw new BackendStandIn.HttpError(404, "NOT_FOUND", "No promotion " + BackendStandIn.decode(parts[3]));
        }
        if (parts.length == 4) {
            server.sendJson(exchange, 200, promotion);
            return true;
        }
        if (!promotion.has("IsOneTime") || !promotion.get("IsOneTime").getAsBoolean()) {
            throw new BackendStandIn.HttpError(400, "NOT_ONE_TIME", "This promotion has one code for everyone");
        }
        String code;
        synchronized (this) {
            code = promotion.get("PromotionID").getAsString() + "-" + (7001 + issued++);
            oneTimeCodes.put(code, promotion.get("PromotionID").getAsString());
        }
        JsonObject response = new JsonObject();
        response.addProperty("promotionCode", code);
        response.addProperty("storePromotionCode", code);
        response.add("codeType", promotion.get("CodeType"));
        server.sendJson(exchange, 200, response);
        return true;
    }

    private static JsonObject promotion(BackendStandIn server, String id) throws IOException {
        for (JsonElement element : server.readData(DATA_FILE).getAsJsonObject().getAsJsonArray("promotions")) {
            if (id.equals(element.getAsJsonObject().get("PromotionID").getAsString())) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * What the cart's codes take off a subtotal (a negative amount, no more than the subtotal): a
     * promotion's PromoCode takes its PercentOff, an issued one-time code its AmountOff. Each code
     * is listed in the cart's "promotions" with its error, if any; an unknown code takes nothing.
     */
    synchronized BigDecimal discount(BackendStandIn server, JsonObject request, JsonObject cart, BigDecimal subTotal)
            throws IOException {
        JsonArray listed = new JsonArray();
        BigDecimal total = BigDecimal.ZERO;
        for (String key : new String[] {"promotionCodes", "oneTimePromotionCodes"}) {
            if (!request.has(key) || !request.get(key).isJsonArray()) {
                continue;
            }
            for (JsonElement element : request.getAsJsonArray(key)) {
                String code = element.getAsString();
                JsonObject entry = new JsonObject();
                entry.addProperty("code", code);
                entry.addProperty("visible", true);
                JsonObject promotion = key.equals("oneTimePromotionCodes")
                        ? (oneTimeCodes.containsKey(code) ? promotion(server, oneTimeCodes.get(code)) : null)
                        : byCode(server, code);
                if (promotion == null) {
                    entry.addProperty("errorMessage", "The code " + code + " is not valid");
                } else if (promotion.has("PercentOff")) {
                    total = total.add(subTotal.multiply(promotion.get("PercentOff").getAsBigDecimal())
                            .divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP));
                } else if (promotion.has("AmountOff")) {
                    total = total.add(promotion.get("AmountOff").getAsBigDecimal());
                }
                listed.add(entry);
            }
        }
        cart.add("promotions", listed);
        total = total.min(subTotal);
        cart.addProperty("discount", total.negate().setScale(2, RoundingMode.HALF_UP));
        return total.negate();
    }

    private static JsonObject byCode(BackendStandIn server, String code) throws IOException {
        for (JsonElement element : server.readData(DATA_FILE).getAsJsonObject().getAsJsonArray("promotions")) {
            JsonObject promotion = element.getAsJsonObject();
            if (promotion.has("PromoCode") && code.equalsIgnoreCase(promotion.get("PromoCode").getAsString())) {
                return promotion;
            }
        }
        return null;
    }
}
