package com.calvafen.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Sign-up: POST /v1/customer/signup with the form's values at the root ("email", "password",
 * "firstName", "lastName", "userIdType", "userId", "psDevice"). A new e-mail creates an account,
 * kept in memory, and answers like a login (session id and profile); an e-mail already in
 * login_users.json or signed up before answers 409 ACCOUNT_EXISTS. The accounts created here
 * sign in through POST /v1/customer/login: this route answers logins of its own accounts and
 * hands every other login, body unread, to LoginRoutes (registered after it).
 */
class SignUpRoutes implements BackendStandIn.Routes {
    static final String SIGN_UP_PATH = "/v1/customer/signup";

    /** Accounts created by sign-up, by lower-case e-mail. */
    private final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    private int nextCustomerId = 5001;

    @Override
    public boolean handle(BackendStandIn server, HttpExchange exchange, String method, String path) throws IOException {
        if (path.equals(LoginRoutes.LOGIN_PATH) && method.equals("POST")) {
            return signIn(server, exchange);
        }
        if (!path.equals(SIGN_UP_PATH)) {
            return false;
        }
        BackendStandIn.requireMethod(method, "POST", path);
        JsonObject request = BackendStandIn.readJsonObject(exchange);
        String email = text(request, "email");
        if (email.isEmpty() && "EMAIL".equals(text(request, "userIdType"))) {
            email = text(request, "userId");
        }
        String password = text(request, "password");
        if (email.isEmpty() || password.isEmpty()) {
            throw new BackendStandIn.HttpError(400, "BAD_REQUEST", "email and password are required");
        }
        String key = email.trim().toLowerCase(Locale.ROOT);
        JsonObject account;
        synchronized (this) {
            if (accounts.containsKey(key) || inUserFile(server, key)) {
                // The sign-up screen shows the error's "errorMessage".
                JsonObject error = new JsonObject();
                error.addProperty("code", "ACCOUNT_EXISTS");
                error.addProperty("message", "An account with this e-mail already exists");
                error.addProperty("errorMessage", "An account with this e-mail already exists");
                server.sendJson(exchange, 409, error);
                return true;
            }
            account = new JsonObject();
            account.addProperty("customerId", "C" + nextCustomerId++);
            account.addProperty("email", key);
            account.addProperty("password", password);
            for (String field : new String[] {"firstName", "lastName", "phoneMobile"}) {
                if (!text(request, field).isEmpty()) {
                    account.addProperty(field, text(request, field));
                }
            }
            accounts.put(key, account);
        }
        server.sendJson(exchange, 200, session(server, account));
        return true;
    }

    /** Answers a login of an account created here; any other login goes on to LoginRoutes. */
    private boolean signIn(BackendStandIn server, HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        exchange.setStreams(new ByteArrayInputStream(body), null);
        JsonObject account;
        JsonObject request;
        try {
            JsonElement element = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            request = element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return false;
        }
        synchronized (this) {
            account = accounts.get(text(request, "username").trim().toLowerCase(Locale.ROOT));
        }
        if (account == null) {
            return false;
        }
        if (!text(request, "password").equals(text(account, "password"))) {
            throw new BackendStandIn.HttpError(401, "INVALID_LOGIN", "Unknown user or wrong password");
        }
        server.sendJson(exchange, 200, session(server, account));
        return true;
    }

    private static JsonObject session(BackendStandIn server, JsonObject account) throws IOException {
        JsonObject users = server.readData(LoginRoutes.USERS_FILE).getAsJsonObject();
        JsonObject profile = account.deepCopy();
        profile.remove("password");
        JsonObject response = new JsonObject();
        response.addProperty("sessionId", server.area(LoginRoutes.class).startSession(text(account, "customerId")));
        response.addProperty("sessionLifetime", users.has("sessionLifetime") ? users.get("sessionLifetime").getAsLong() : 1800L);
        response.add("profile", profile);
        return response;
    }

    private static boolean inUserFile(BackendStandIn server, String email) throws IOException {
        for (JsonElement user : server.readData(LoginRoutes.USERS_FILE).getAsJsonObject().getAsJsonArray("users")) {
            if (email.equals(text(user.getAsJsonObject(), "email").toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || !value.isJsonPrimitive() ? "" : value.getAsString();
    }
}
