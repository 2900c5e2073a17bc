package com.calvafen.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Forgot password: POST /v1/customer/forgot with {"MerchantID", "Email"}. An e-mail of a user in
 * login_users.json (any case) is recorded as a reset request (the mail itself is not sent) and
 * answered {"email", "sent": true}; an empty one answers 400, an unknown one 404 UNKNOWN_EMAIL.
 */
public class PasswordResetRoutes implements BackendStandIn.Routes {
    static final String FORGOT_PATH = "/v1/customer/forgot";

    private final List<String> requested = new ArrayList<>();

    @Override
    public boolean handle(BackendStandIn server, HttpExchange exchange, String method, String path) throws IOException {
        if (!path.equals(FORGOT_PATH)) {
            return false;
        }
        BackendStandIn.requireMethod(method, "POST", path);
        JsonElement emailElement = BackendStandIn.readJsonObject(exchange).get("Email");
        String email = emailElement == null || !emailElement.isJsonPrimitive()
                ? "" : emailElement.getAsString().trim().toLowerCase(Locale.ROOT);
        if (email.isEmpty()) {
            throw new BackendStandIn.HttpError(400, "BAD_REQUEST", "Email is required");
        }
        if (!isKnown(server, email)) {
            throw new BackendStandIn.HttpError(404, "UNKNOWN_EMAIL", "No account uses this e-mail");
        }
        synchronized (requested) {
            requested.add(email);
        }
        JsonObject response = new JsonObject();
        response.addProperty("email", email);
        response.addProperty("sent", true);
        server.sendJson(exchange, 200, response);
        return true;
    }

    /**
     * The e-mails whose password reset was asked for, in order.
     */
    public List<String> requested() {
        synchronized (requested) {
            return new ArrayList<>(requested);
        }
    }

    private static boolean isKnown(BackendStandIn server, String email) throws IOException {
        for (JsonElement user : server.readData(LoginRoutes.USERS_FILE).getAsJsonObject().getAsJsonArray("users")) {
            JsonElement userEmail = user.getAsJsonObject().get("email");
            if (userEmail != null && email.equals(userEmail.getAsString().toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }
}
