package com.calvafen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The loyalty program's calls. Members come from loyalty_members.json and are kept in memory per loyalty
 * id from their first call on, so what a member redeems stays redeemed.
 *
 * <ul>
 *   <li>GET /v1/loyalty/customer/{loyaltyId}: {"loyaltyProfile": {...}}: the member with
 *   nextRewardPoints (the points still missing for a reward, 0 when one can be redeemed),
 *   remainingNextTierPoints and the first page of the activity as "transactions".</li>
 *   <li>GET /v1/loyalty/customer/{loyaltyId}/txnactivity?startMonth=N: {"transactions":
 *   {"activityList", "nextStartMonth"}}: the activity of the months N to N + monthsPerPage - 1,
 *   counted back from the newest month with activity; nextStartMonth is -1 when no older month
 *   has any.</li>
 *   <li>GET or POST /v1/loyalty/customer/{loyaltyId}/redeem: turns pointsPerReward points into a
 *   reward worth rewardAmount, valid rewardDays days, and answers the profile as above. A member
 *   with fewer points is refused (400 INSUFFICIENT_POINTS).</li>
 * </ul>
 * An unknown loyalty id answers 404 NOT_FOUND.
 */
class LoyaltyRoutes implements BackendStandIn.Routes {
    static final String DATA_FILE = "loyalty_members.json";

    private final Map<String, JsonObject> members = new HashMap<>();
    private int issuedRewards;

    @Override
    public boolean handle(BackendStandIn server, HttpExchange exchange, String method, String path) throws IOException {
        String[] parts = path.split("/");
        // "", "v1", "loyalty", "customer", id[, action]
        if (parts.length < 5 || parts.length > 6 || !path.startsWith("/v1/loyalty/customer/")) {
            return false;
        }
        String loyaltyId = BackendStandIn.decode(parts[4]);
        String action = parts.length == 6 ? parts[5] : "";
        JsonObject settings = server.readData(DATA_FILE).getAsJsonObject();
        synchronized (this) {
            JsonObject member = member(settings, loyaltyId);
            JsonObject response = new JsonObject();
            switch (action) {
                case "":
                    BackendStandIn.requireMethod(method, "GET", path);
                    response.add("loyaltyProfile", profile(settings, member));
                    break;
                case "txnactivity":
                    BackendStandIn.requireMethod(method, "GET", path);
                    response.add("transactions", transactions(settings, member, startMonth(exchange)));
                    break;
                case "redeem":
                    if (!method.equalsIgnoreCase("POST")) {
                        BackendStandIn.requireMethod(method, "GET", path);
                    }
                    redeem(settings, member);
                    response.add("loyaltyProfile", profile(settings, member));
                    break;
                default:
                    return false;
            }
            server.sendJson(exchange, 200, response);
        }
        return true;
    }

    /**
     * The member's profile as GET /v1/loyalty/customer/{loyaltyId} answers it; sign-in sends it too.
     */
    synchronized JsonObject memberProfile(BackendStandIn server, String loyaltyId) throws IOException {
        JsonObject settings = server.readData(DATA_FILE).getAsJsonObject();
        return profile(settings, member(settings, loyaltyId));
    }

    private JsonObject member(JsonObject settings, String loyaltyId) {
        JsonObject member = members.get(loyaltyId);
        if (member == null) {
            for (JsonElement element : settings.getAsJsonArray("members")) {
                if (loyaltyId.equals(element.getAsJsonObject().get("loyaltyId").getAsString())) {
                    member = element.getAsJsonObject().deepCopy();
                    members.put(loyaltyId, member);
                }
            }
        }
        if (member == null) {
            throw new BackendStandIn.HttpError(404, "NOT_FOUND", "No loyalty member " + loyaltyId);
        }
        return member;
    }

    private static JsonObject profile(JsonObject settings, JsonObject member) {
        JsonObject profile = member.deepCopy();
        profile.remove("activity");
        profile.remove("customerId");
        int points = member.get("currentPoints").getAsInt();
        int perReward = settings.get("pointsPerReward").getAsInt();
        profile.addProperty("nextRewardPoints", Math.max(0, perReward - points));
        int nextTier = member.getAsJsonObject("nextTier").get("points").getAsInt();
        profile.addProperty("remainingNextTierPoints", Math.max(0, nextTier - member.get("lifetimePoints").getAsInt()));
        profile.add("transactions", transactions(settings, member, 0));
        return profile;
    }

    private void redeem(JsonObject settings, JsonObject member) {
        int points = member.get("currentPoints").getAsInt();
        int perReward = settings.get("pointsPerReward").getAsInt();
        if (points < perReward) {
            throw new BackendStandIn.HttpError(400, "INSUFFICIENT_POINTS",
                    "A reward takes " + perReward + " points; you have " + points + ".");
        }
        member.addProperty("currentPoints", points - perReward);
        LocalDate today = LocalDate.now();
        BigDecimal amount = settings.get("rewardAmount").getAsBigDecimal();
        JsonObject reward = new JsonObject();
        reward.addProperty("code", "RWD-" + (9001 + issuedRewards++));
        reward.addProperty("amount", amount);
        reward.addProperty("labelText", "$" + amount.setScale(0, BigDecimal.ROUND_DOWN) + " Reward");
        reward.addProperty("description", "Redeemed for " + perReward + " points");
        reward.addProperty("issueDate", today.toString());
        reward.addProperty("expiryDate", today.plusDays(settings.get("rewardDays").getAsInt()).toString());
        member.getAsJsonArray("rewardsList").add(reward);

        JsonObject entry = new JsonObject();
        entry.addProperty("date", today.toString());
        entry.addProperty("description", "Reward issued");
        entry.addProperty("pointStatus", "REDEEMED");
        entry.addProperty("points", -perReward);
        member.getAsJsonArray("activity").add(entry);
    }

    /**
     * The activity of months startMonth .. startMonth + monthsPerPage - 1, newest first, where
     * month 0 is the newest month with any activity.
     */
    static JsonObject transactions(JsonObject settings, JsonObject member, int startMonth) {
        List<JsonObject> activity = new ArrayList<>();
        for (JsonElement element : member.getAsJsonArray("activity")) {
            activity.add(element.getAsJsonObject());
        }
        activity.sort((a, b) -> b.get("date").getAsString().compareTo(a.get("date").getAsString()));
        List<String> months = new ArrayList<>();
        for (JsonObject entry : activity) {
            String month = entry.get("date").getAsString().substring(0, 7);
            if (!months.contains(month)) {
                months.add(month);
            }
        }
        int end = startMonth + settings.get("monthsPerPage").getAsInt();
        JsonArray page = new JsonArray();
        for (JsonObject entry : activity) {
            int month = months.indexOf(entry.get("date").getAsString().substring(0, 7));
            if (month >= startMonth && month < end) {
                page.add(entry.deepCopy());
            }
        }
        JsonObject transactions = new JsonObject();
        transactions.add("activityList", page);
        transactions.addProperty("nextStartMonth", end < months.size() ? end : -1);
        return transactions;
    }

    private static int startMonth(HttpExchange exchange) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("startMonth=")) {
                    try {
                        return Math.max(0, Integer.parseInt(pair.substring("startMonth=".length())));
                    } catch (NumberFormatException e) {
                        throw new BackendStandIn.HttpError(400, "BAD_REQUEST", "startMonth must be a number");
                    }
                }
            }
        }
        return 0;
    }
}
