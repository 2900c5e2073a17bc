package com.calvafen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.YearMonth;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Payments: each signed-in customer's saved cards (kept in memory under the id in the path, the
 * app's login session id), PayPal express checkout with this server playing PayPal's part, and
 * the 3-D Secure check of the cards that payments.json lists, with this server as the bank.
 *
 * <ul>
 *   <li>GET    /v1/customer/{id}/cards: {"cardList": [...]}.</li>
 *   <li>POST   /v1/customer/{id}/cards {card, billingAddress}: saves the card (a number that passes
 *   the Luhn check, an expiry not past, an owner; else 400 INVALID_CARD) and answers the list. The
 *   full number is kept here only; the list shows its last four digits.</li>
 *   <li>DELETE /v1/customer/{id}/cards/{paymentId}: removes the card, answers the list (404 for an
 *   unknown card).</li>
 *   <li>POST   /v1/paypal/express/init {cartId, orderNo, grandTotal, productList, ...}: starts a
 *   PayPal payment; answers {pollingUrl, customerId, cartId, orderId, redirectUrl}. The redirect
 *   URL is PayPal's approval page, here GET /paypal/approve?token=T, which approves the payment
 *   when opened; its "Cancel and return" link, GET /paypal/cancel?token=T, cancels it until a status
 *   poll has reported the approval.</li>
 *   <li>POST   /v1/paypal/express/status {customerId, cartId, session, orderId}: {status: PENDING,
 *   COMPLETED (with token, payerId, email, orderId) or CANCELED}.</li>
 *   <li>GET    /v1/checkPaymentStatus?referenceId=R: {status: PENDING until the bank page was
 *   opened, then APPROVED or DECLINED as payments.json says for the card; orderId}.</li>
 *   <li>GET    /bank/3ds?referenceId=R: the bank's page; opening it answers the check.</li>
 * </ul>
 * The submit of an order asks {@link #threeDsChallenge} whether its card needs the check.
 */
public class PaymentRoutes implements BackendStandIn.Routes {
    static final String DATA_FILE = "payments.json";
    static final String PAYPAL_STATUS_PATH = "v1/paypal/express/status";

    private final AtomicInteger ids = new AtomicInteger(1000);
    /** Saved cards by customer; each card keeps its full number under "number". */
    private final Map<String, JsonArray> cards = new HashMap<>();
    /** PayPal payments by token. */
    private final Map<String, JsonObject> paypal = new HashMap<>();
    /** 3-D Secure checks by reference id. */
    private final Map<String, JsonObject> checks = new HashMap<>();

    @Override
    public synchronized boolean handle(BackendStandIn server, HttpExchange exchange, String method, String path) throws IOException {
        if (path.matches("/v1/customer/[^/]+/cards(/[^/]+)?")) {
            String[] parts = path.split("/");
            JsonArray saved = cards.computeIfAbsent(BackendStandIn.decode(parts[3]), id -> new JsonArray());
            if (parts.length == 6) {
                BackendStandIn.requireMethod(method, "DELETE", path);
                removeCard(saved, BackendStandIn.decode(parts[5]));
            } else if (method.equalsIgnoreCase("POST")) {
                addCard(saved, BackendStandIn.readJsonObject(exchange));
            } else {
                BackendStandIn.requireMethod(method, "GET", path);
            }
            JsonObject response = new JsonObject();
            response.add("cardList", shown(saved));
            server.sendJson(exchange, 200, response);
        } else if (path.equals("/v1/paypal/express/init")) {
            BackendStandIn.requireMethod(method, "POST", path);
            server.sendJson(exchange, 200, initPaypal(BackendStandIn.readJsonObject(exchange), BackendStandIn.baseUrlOf(exchange)));
        } else if (path.equals("/" + PAYPAL_STATUS_PATH)) {
            BackendStandIn.requireMethod(method, "POST", path);
            server.sendJson(exchange, 200, paypalStatus(BackendStandIn.readJsonObject(exchange)));
        } else if (path.equals("/paypal/approve") || path.equals("/paypal/cancel")) {
            BackendStandIn.requireMethod(method, "GET", path);
            sendHtml(exchange, paypalPage(path.endsWith("approve"), query(exchange, "token"), BackendStandIn.baseUrlOf(exchange)));
        } else if (path.equals("/v1/checkPaymentStatus")) {
            BackendStandIn.requireMethod(method, "GET", path);
            JsonObject check = check(query(exchange, "referenceId"));
            JsonObject response = new JsonObject();
            response.addProperty("status", check.get("status").getAsString());
            response.add("orderId", check.get("orderId"));
            server.sendJson(exchange, 200, response);
        } else if (path.equals("/bank/3ds")) {
            BackendStandIn.requireMethod(method, "GET", path);
            JsonObject check = check(query(exchange, "referenceId"));
            if ("PENDING".equals(check.get("status").getAsString())) {
                check.addProperty("status", check.get("authorise").getAsBoolean() ? "APPROVED" : "DECLINED");
            }
            sendHtml(exchange, "<html><body><h1>Card check</h1><p>Payment " + check.get("status").getAsString()
                    .toLowerCase() + ". Return to the shop.</p></body></html>");
        } else {
            return false;
        }
        return true;
    }

    //region Cards
    private void addCard(JsonArray saved, JsonObject request) {
        JsonObject card = request.has("card") && request.get("card").isJsonObject() ? request.getAsJsonObject("card") : null;
        String number = card == null ? "" : string(card, "number").replaceAll("[^0-9]", "");
        if (!passesLuhn(number)) {
            throw new BackendStandIn.HttpError(400, "INVALID_CARD", "The card number is not valid");
        }
        if (!card.has("expirationMonth") || !card.has("expirationYear")
                || YearMonth.of(card.get("expirationYear").getAsInt(), card.get("expirationMonth").getAsInt()).isBefore(YearMonth.now())) {
            throw new BackendStandIn.HttpError(400, "INVALID_CARD", "The card has expired");
        }
        if (string(card, "owner").trim().isEmpty()) {
            throw new BackendStandIn.HttpError(400, "INVALID_CARD", "The card owner is required");
        }
        JsonObject kept = new JsonObject();
        kept.addProperty("paymentId", "PM" + ids.incrementAndGet());
        kept.addProperty("type", string(card, "type"));
        kept.addProperty("cardNumberLastFour", number.substring(number.length() - 4));
        kept.addProperty("number", number);
        kept.addProperty("owner", string(card, "owner").trim());
        kept.add("expirationMonth", card.get("expirationMonth"));
        kept.add("expirationYear", card.get("expirationYear"));
        JsonElement address = request.get("billingAddress");
        if (address != null && address.isJsonObject() && address.getAsJsonObject().has("addressId")) {
            kept.add("billingAddressId", address.getAsJsonObject().get("addressId"));
        }
        saved.add(kept);
    }

    private static void removeCard(JsonArray saved, String paymentId) {
        for (Iterator<JsonElement> it = saved.iterator(); it.hasNext(); ) {
            if (paymentId.equals(string(it.next().getAsJsonObject(), "paymentId"))) {
                it.remove();
                return;
            }
        }
        throw new BackendStandIn.HttpError(404, "NOT_FOUND", "No card " + paymentId);
    }

    /** The saved cards as the app sees them: without the full number. */
    private static JsonArray shown(JsonArray saved) {
        JsonArray shown = new JsonArray();
        for (JsonElement element : saved) {
            JsonObject card = element.getAsJsonObject().deepCopy();
            card.remove("number");
            shown.add(card);
        }
        return shown;
    }

    /** The customer's saved cards, each with its full number. */
    public synchronized JsonArray savedCards(String customer) {
        JsonArray saved = cards.get(customer);
        return saved == null ? new JsonArray() : saved.deepCopy();
    }

    static boolean passesLuhn(String digits) {
        if (digits.length() < 12 || digits.length() > 19) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }
    //endregion

    //region PayPal
    private JsonObject initPaypal(JsonObject request, String baseUrl) {
        JsonElement total = request.get("grandTotal");
        JsonElement products = request.get("productList");
        if (total == null || total.isJsonNull() || total.getAsDouble() <= 0
                || products == null || !products.isJsonArray() || products.getAsJsonArray().size() == 0) {
            throw new BackendStandIn.HttpError(400, "BAD_REQUEST", "Nothing to pay for");
        }
        String token = "EC-" + ids.incrementAndGet();
        JsonObject payment = new JsonObject();
        payment.addProperty("status", "PENDING");
        payment.addProperty("token", token);
        payment.addProperty("orderId", string(request, "orderNo").isEmpty() ? "PP" + ids.get() : string(request, "orderNo"));
        payment.addProperty("amount", total.getAsDouble());
        paypal.put(token, payment);

        JsonObject response = new JsonObject();
        response.addProperty("pollingUrl", PAYPAL_STATUS_PATH);
        response.addProperty("customerId", token);
        response.add("cartId", request.get("cartId"));
        response.add("orderId", payment.get("orderId"));
        response.addProperty("redirectUrl", baseUrl + "paypal/approve?token=" + token);
        return response;
    }

    /** The status poll names the payment by the customer id the init answered. */
    private JsonObject paypalStatus(JsonObject request) {
        JsonObject payment = paypal.get(string(request, "customerId"));
        if (payment == null) {
            throw new BackendStandIn.HttpError(404, "NOT_FOUND", "No PayPal payment " + string(request, "customerId"));
        }
        JsonObject response = payment.deepCopy();
        response.remove("amount");
        response.remove("reported");
        if ("COMPLETED".equals(string(payment, "status"))) {
            payment.addProperty("reported", true);
        } else {
            response.remove("payerId");
            response.remove("email");
        }
        return response;
    }

    private String paypalPage(boolean approve, String token, String baseUrl) {
        JsonObject payment = paypal.get(token);
        if (payment == null) {
            throw new BackendStandIn.HttpError(404, "NOT_FOUND", "No PayPal payment " + token);
        }
        // The shop takes an approval with its next status poll; until then it can be cancelled.
        if (!approve && (payment.has("reported") || "CANCELED".equals(string(payment, "status")))) {
            return "<html><body><p>This payment can no longer be cancelled.</p></body></html>";
        }
        if (approve) {
            payment.addProperty("status", "COMPLETED");
            payment.addProperty("payerId", "PAYER" + token.substring(3));
            payment.addProperty("email", "buyer@example.com");
            return "<html><body><h1>PayPal</h1><p>You approved " + String.format("$%.2f", payment.get("amount").getAsDouble())
                    + ".</p><a href=\"" + baseUrl + "paypal/cancel?token=" + token + "\">Cancel and return</a></body></html>";
        }
        payment.addProperty("status", "CANCELED");
        return "<html><body><p>Payment cancelled. Return to the shop.</p></body></html>";
    }
    //endregion

    //region 3-D Secure
    /**
     * For a card that payments.json lists (a typed number, or a saved card of the customer by
     * its payment id), starts the check: the submit's answer gets is3DsEnabled, referenceId and
     * redirectDetails, whose page sends the browser to this server's bank page. Null for any
     * other payment, which needs no check.
     */
    public synchronized JsonObject threeDsChallenge(BackendStandIn server, String customer, JsonObject paymentData,
                                                    String orderId, String baseUrl) throws IOException {
        JsonElement cardElement = paymentData == null ? null : paymentData.get("paymentCard");
        if (cardElement == null || !cardElement.isJsonObject()) {
            return null;
        }
        JsonObject card = cardElement.getAsJsonObject();
        String number = string(card, "number").replaceAll("[^0-9]", "");
        if (number.isEmpty() && customer != null) {
            for (JsonElement saved : savedCards(customer)) {
                if (string(card, "paymentId").equals(string(saved.getAsJsonObject(), "paymentId"))) {
                    number = string(saved.getAsJsonObject(), "number");
                }
            }
        }
        for (JsonElement listed : server.readData(DATA_FILE).getAsJsonObject().getAsJsonArray("threeDsCards")) {
            if (number.equals(string(listed.getAsJsonObject(), "number"))) {
                String referenceId = "3DS" + ids.incrementAndGet();
                JsonObject check = new JsonObject();
                check.addProperty("status", "PENDING");
                check.addProperty("authorise", listed.getAsJsonObject().get("authorise").getAsBoolean());
                check.addProperty("orderId", orderId);
                checks.put(referenceId, check);

                String bankPage = baseUrl + "bank/3ds?referenceId=" + referenceId;
                JsonObject redirect = new JsonObject();
                redirect.addProperty("redirectHtml", "<html><head><meta http-equiv=\"refresh\" content=\"0;url="
                        + bankPage + "\"></head><body><a href=\"" + bankPage + "\">Continue to your bank</a></body></html>");
                JsonObject answer = new JsonObject();
                answer.addProperty("is3DsEnabled", true);
                answer.addProperty("referenceId", referenceId);
                answer.add("redirectDetails", redirect);
                return answer;
            }
        }
        return null;
    }

    /** Whether the bank authorised the payment of this check. */
    public synchronized boolean isAuthorised(String referenceId) {
        JsonObject check = checks.get(referenceId);
        return check != null && "APPROVED".equals(string(check, "status"));
    }

    private JsonObject check(String referenceId) {
        JsonObject check = checks.get(referenceId);
        if (check == null) {
            throw new BackendStandIn.HttpError(404, "NOT_FOUND", "No payment check " + referenceId);
        }
        return check;
    }
    //endregion

    private static String query(HttpExchange exchange, String name) {
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return BackendStandIn.decode(pair.substring(name.length() + 1));
                }
            }
        }
        throw new BackendStandIn.HttpError(400, "BAD_REQUEST", name + " is required");
    }

    private static void sendHtml(HttpExchange exchange, String html) throws IOException {
        byte[] body = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
