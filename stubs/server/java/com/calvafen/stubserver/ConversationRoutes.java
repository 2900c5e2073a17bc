package com.calvafen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stylist conversations of each customer, kept in memory from conversations.json on. Every
 * call names the customer (customerEmailId) and the login session (loyalty); a call without a
 * session answers 401, and a conversation of another customer 404.
 *
 * <ul>
 *   <li>POST   /v1/personalization/conversations/styleRequest {text, gift, outfits, ...}: a new
 *   conversation, titled by the outfits, whose first message is the text; {"conversationId"}.</li>
 *   <li>POST   /v1/personalization/conversations/addMessage {conversationId, text, ...}: adds the
 *   customer's message; {"messageId"}.</li>
 *   <li>GET    /v1/personalization/conversations/{id}/getMessages[?before=millis]: {"messages"},
 *   the latest 20 (before the time given), oldest first.</li>
 *   <li>GET    /v1/personalization/conversations: {"conversations": [{conversationId, title,
 *   lastMessage, unreadCount, updatedAt}]}, newest first; unread counts the stylist's messages
 *   after the last read.</li>
 *   <li>PUT    /v1/personalization/conversations/read {conversationId, ...}: marks it read.</li>
 *   <li>DELETE /v1/personalization/conversations?conversationId=..: deletes it.</li>
 * </ul>
 */
public class ConversationRoutes implements BackendStandIn.Routes {
    static final String BASE = "/v1/personalization/conversations";
    static final int PAGE_SIZE = 20;

    private List<JsonObject> conversations;
    private int created;

    @Override
    public boolean handle(BackendStandIn server, HttpExchange exchange, String method, String path) throws IOException {
        if (!path.startsWith(BASE)) {
            return false;
        }
        Map<String, String> params = BackendStandIn.query(exchange.getRequestURI().getRawQuery());
        JsonObject body = method.equalsIgnoreCase("POST") || method.equalsIgnoreCase("PUT")
                ? BackendStandIn.readJsonObject(exchange) : null;
        if (body != null) {
            for (Map.Entry<String, JsonElement> entry : body.entrySet()) {
                params.put(entry.getKey(), entry.getValue().isJsonPrimitive() ? entry.getValue().getAsString() : "");
            }
        }
        String customer = required(params, "customerEmailId");
        if (text(params, "loyalty").isEmpty()) {
            throw new BackendStandIn.HttpError(401, "SESSION_EXPIRED", "A login session is required");
        }

        synchronized (this) {
            load(server);
            if (path.equals(BASE + "/styleRequest")) {
                BackendStandIn.requireMethod(method, "POST", path);
                server.sendJson(exchange, 200, create(customer, body));
            } else if (path.equals(BASE + "/addMessage")) {
                BackendStandIn.requireMethod(method, "POST", path);
                JsonObject conversation = find(customer, required(params, "conversationId"));
                JsonObject message = message(required(params, "text"), true, null);
                conversation.getAsJsonArray("messages").add(message);
                JsonObject response = new JsonObject();
                response.add("messageId", message.get("messageId"));
                server.sendJson(exchange, 200, response);
            } else if (path.matches(BASE + "/[^/]+/getMessages")) {
                BackendStandIn.requireMethod(method, "GET", path);
                JsonObject conversation = find(customer, BackendStandIn.decode(path.split("/")[4]));
                server.sendJson(exchange, 200, page(conversation, params.get("before")));
            } else if (path.equals(BASE + "/read")) {
                BackendStandIn.requireMethod(method, "PUT", path);
                find(customer, required(params, "conversationId")).addProperty("readAt", System.currentTimeMillis());
                server.sendJson(exchange, 200, new JsonObject());
            } else if (path.equals(BASE) && method.equalsIgnoreCase("DELETE")) {
                conversations.remove(find(customer, required(params, "conversationId")));
                server.sendJson(exchange, 200, new JsonObject());
            } else if (path.equals(BASE)) {
                BackendStandIn.requireMethod(method, "GET", path);
                server.sendJson(exchange, 200, overview(customer));
            } else {
                throw new BackendStandIn.HttpError(404, "NOT_FOUND", "No handler for " + method + " " + path);
            }
        }
        return true;
    }

    /**
     * A copy of the customer's conversations as kept, each with its "messages".
     */
    public synchronized List<JsonObject> conversationsOf(String customer) {
        List<JsonObject> result = new ArrayList<>();
        if (conversations != null) {
            for (JsonObject conversation : conversations) {
                if (text(conversation, "customerEmailId").equals(customer)) {
                    result.add(conversation.deepCopy());
                }
            }
        }
        return result;
    }

    private void load(BackendStandIn server) throws IOException {
        if (conversations == null) {
            conversations = new ArrayList<>();
            for (JsonElement element : server.readData("conversations.json").getAsJsonObject().getAsJsonArray("conversations")) {
                conversations.add(element.getAsJsonObject().deepCopy());
            }
        }
    }

    private JsonObject create(String customer, JsonObject request) {
        String text = text(request, "text");
        if (text.isEmpty()) {
            throw new BackendStandIn.HttpError(400, "BAD_REQUEST", "text is required");
        }
        List<String> outfits = new ArrayList<>();
        if (request.has("outfits") && request.get("outfits").isJsonArray()) {
            for (JsonElement outfit : request.getAsJsonArray("outfits")) {
                outfits.add(outfit.getAsString());
            }
        }
        JsonObject conversation = new JsonObject();
        conversation.addProperty("conversationId", "CONV-NEW-" + (++created));
        conversation.addProperty("customerEmailId", customer);
        conversation.addProperty("title", outfits.isEmpty() ? "Style request" : String.join(" & ", outfits));
        conversation.addProperty("gift", request.has("gift") && request.get("gift").getAsBoolean());
        JsonArray messages = new JsonArray();
        messages.add(message(text, true, null));
        conversation.add("messages", messages);
        conversations.add(conversation);

        JsonObject response = new JsonObject();
        response.add("conversationId", conversation.get("conversationId"));
        return response;
    }

    private JsonObject find(String customer, String id) {
        for (JsonObject conversation : conversations) {
            if (text(conversation, "conversationId").equals(id) && text(conversation, "customerEmailId").equals(customer)) {
                return conversation;
            }
        }
        throw new BackendStandIn.HttpError(404, "NOT_FOUND", "No conversation " + id);
    }

    private static JsonObject page(JsonObject conversation, String before) {
        long limit = before == null || before.isEmpty() ? Long.MAX_VALUE : Long.parseLong(before);
        List<JsonElement> earlier = new ArrayList<>();
        for (JsonElement message : conversation.getAsJsonArray("messages")) {
            if (message.getAsJsonObject().get("createdAt").getAsLong() < limit) {
                earlier.add(message);
            }
        }
        JsonArray messages = new JsonArray();
        earlier.subList(Math.max(0, earlier.size() - PAGE_SIZE), earlier.size()).forEach(messages::add);
        JsonObject response = new JsonObject();
        response.add("messages", messages);
        return response;
    }

    private JsonObject overview(String customer) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject conversation : conversations) {
            if (!text(conversation, "customerEmailId").equals(customer)) {
                continue;
            }
            JsonArray messages = conversation.getAsJsonArray("messages");
            long readAt = conversation.has("readAt") ? conversation.get("readAt").getAsLong() : 0;
            int unread = 0;
            for (JsonElement element : messages) {
                JsonObject message = element.getAsJsonObject();
                if (!message.get("fromCustomer").getAsBoolean() && message.get("createdAt").getAsLong() > readAt) {
                    unread++;
                }
            }
            JsonObject last = messages.size() == 0 ? null : messages.get(messages.size() - 1).getAsJsonObject();
            JsonObject row = new JsonObject();
            row.add("conversationId", conversation.get("conversationId"));
            row.add("title", conversation.get("title"));
            row.addProperty("lastMessage", last == null ? "" : text(last, "text"));
            row.addProperty("unreadCount", unread);
            row.addProperty("updatedAt", last == null ? 0 : last.get("createdAt").getAsLong());
            rows.add(row);
        }
        rows.sort((a, b) -> Long.compare(b.get("updatedAt").getAsLong(), a.get("updatedAt").getAsLong()));
        JsonArray list = new JsonArray();
        rows.forEach(list::add);
        JsonObject response = new JsonObject();
        response.add("conversations", list);
        return response;
    }

    private int messageCount;

    private JsonObject message(String text, boolean fromCustomer, String senderName) {
        JsonObject message = new JsonObject();
        message.addProperty("messageId", "MSG-" + (++messageCount));
        message.addProperty("text", text);
        if (senderName != null) {
            message.addProperty("senderName", senderName);
        }
        message.addProperty("fromCustomer", fromCustomer);
        message.addProperty("createdAt", System.currentTimeMillis());
        return message;
    }

    private static String required(Map<String, String> values, String key) {
        String value = values.get(key);
        if (value == null || value.isEmpty()) {
            throw new BackendStandIn.HttpError(400, "BAD_REQUEST", key + " is required");
        }
        return value;
    }

    private static String text(Map<String, String> values, String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
