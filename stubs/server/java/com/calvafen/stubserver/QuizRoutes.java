package com.calvafen.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Each customer's answers to a quiz, kept in memory from quiz_responses.json on.
 *
 * <ul>
 *   <li>GET  /v1/personalization/quizResponse?customerId=..&amp;quizId=..: the answers
 *   {customerId, quizId, response: [{questionId, answerMetadata: [{answerId, answerValue}], ...}]},
 *   or 404 when that customer has not answered that quiz.</li>
 *   <li>POST /v1/personalization/quizResponse {customerId, quizId, response}: keeps the answers
 *   (a signed-in session required) and answers with them.</li>
 * </ul>
 */
public class QuizRoutes implements BackendStandIn.Routes {
    static final String PATH = "/v1/personalization/quizResponse";

    private Map<String, JsonObject> answers;

    @Override
    public boolean handle(BackendStandIn server, HttpExchange exchange, String method, String path) throws IOException {
        if (!path.equals(PATH)) {
            return false;
        }
        synchronized (this) {
            load(server);
            if (method.equalsIgnoreCase("POST")) {
                if (exchange.getRequestHeaders().getFirst("Authorization") == null) {
                    throw new BackendStandIn.HttpError(401, "SESSION_EXPIRED", "A login session is required");
                }
                JsonObject submission = BackendStandIn.readJsonObject(exchange);
                answers.put(key(text(submission, "customerId"), text(submission, "quizId")), submission);
                server.sendJson(exchange, 200, submission);
            } else {
                BackendStandIn.requireMethod(method, "GET", path);
                Map<String, String> query = new HashMap<>();
                String raw = exchange.getRequestURI().getRawQuery();
                for (String pair : raw == null ? new String[0] : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        query.put(pair.substring(0, eq), BackendStandIn.decode(pair.substring(eq + 1)));
                    }
                }
                JsonObject submission = answers.get(key(query.get("customerId"), query.get("quizId")));
                if (submission == null) {
                    throw new BackendStandIn.HttpError(404, "NOT_FOUND", "No answers to that quiz");
                }
                server.sendJson(exchange, 200, submission);
            }
        }
        return true;
    }

    private void load(BackendStandIn server) throws IOException {
        if (answers == null) {
            answers = new HashMap<>();
            for (JsonElement element : server.readData("quiz_responses.json").getAsJsonObject().getAsJsonArray("responses")) {
                JsonObject submission = element.getAsJsonObject().deepCopy();
                answers.put(key(text(submission, "customerId"), text(submission, "quizId")), submission);
            }
        }
    }

    private static String key(String customerId, String quizId) {
        if (customerId == null || customerId.isEmpty() || quizId == null || quizId.isEmpty()) {
            throw new BackendStandIn.HttpError(400, "BAD_REQUEST", "customerId and quizId are required");
        }
        return customerId + "/" + quizId;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
