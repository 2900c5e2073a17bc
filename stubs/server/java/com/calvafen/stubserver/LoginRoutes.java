package com.calvafen.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Locale;
import java.util.UUID;

/**
 * Password login: POST /v1/customer/login with {"username", "password"}. The user name is matched
 * against the e-mail (any case) or the user id of the users in login_users.json and the password
 * must be the same; the answer is a new session id, kept with the customer id, and the customer's
 * profile (with a loyalty member's profile, as LoyaltyRoutes answers it, as "loyaltyProfile"). An
 * unknown user or a wrong password answers 401 with code INVALID_LOGIN.
 */
class LoginRoutes implements BackendStandIn.Routes {
    static final String LOGIN_PATH = "/v1/customer/login";
    static final String USERS_FILE = "login_users.json";

    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    @Override
    public boolean handle(BackendStandIn server, HttpExchange exchange, String method, String path) throws IOException {
        if (!path.equals(LOGIN_PATH)) {
            return false;
        }
        BackendStandIn.requireMethod(method, "POST", path);
        JsonObject request = BackendStandIn.readJsonObject(exchange);
        String username = text(request, "username");
        String password = text(request, "password");
        if (username.isEmpty() || password.isEmpty()) {
            throw new BackendStandIn.HttpError(400, "BAD_REQUEST", "username and password are required");
        }

        JsonObject data = server.readData(USERS_FILE).getAsJsonObject();
        JsonObject user = findUser(data, username.trim());
        if (user == null || !password.equals(text(user, "password"))) {
            throw new BackendStandIn.HttpError(401, "INVALID_LOGIN", "Unknown user or wrong password");
        }

        String sessionId = startSession(text(user, "customerId"));

        JsonObject profile = user.deepCopy();
        profile.remove("password");
        profile.remove("userId");
        JsonObject response = new JsonObject();
        response.addProperty("sessionId", sessionId);
        response.addProperty("sessionLifetime", data.has("sessionLifetime") ? data.get("sessionLifetime").getAsLong() : 1800L);
        response.add("profile", profile);
        if (user.has("loyaltyId")) {
            profile.remove("loyaltyId");
            response.add("loyaltyProfile", server.area(LoyaltyRoutes.class).memberProfile(server, text(user, "loyaltyId")));
        }
        server.sendJson(exchange, 200, response);
        return true;
    }

    /**
     * The customer id of a session this login made, or null.
     */
    /**
     * A new session id of the customer; sign-up starts its sessions here too.
     */
    String startSession(String customerId) {
        String sessionId = UUID.randomUUID().toString();
        sessions.put(sessionId, customerId);
        return sessionId;
    }

    String customerOf(String sessionId) {
        return sessionId == null ? null : sessions.get(sessionId);
    }

    private static JsonObject findUser(JsonObject data, String username) {
        String wanted = username.toLowerCase(Locale.ROOT);
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (wanted.equals(text(user, "email").toLowerCase(Locale.ROOT)) || username.equals(text(user, "userId"))) {
                return user;
            }
        }
        return null;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || !value.isJsonPrimitive() ? "" : value.getAsString();
    }
}
