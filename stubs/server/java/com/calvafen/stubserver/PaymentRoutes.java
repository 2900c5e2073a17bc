package com.calvafen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.YearMonth;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Payments: each signed-in customer's saved cards (kept in memory for the customer of the login
 * session id in the path, starting with those payments.json saves for them), PayPal express checkout with this server playing PayPal's part,
 * the Google Pay token of the wallet stand-in, and
 * the 3-D Secure check of the cards that payments.json lists, with this server as the bank.
 *
 * <ul>
 *   <li>GET    /v1/customer/{id}/cards: {"cardList": [...]}.</li>
 *   <li>POST   /v1/customer/{id}/cards {card, billingAddress}: saves the card (a number that passes
 *   the Luhn check, an expiry not past, an owner; else 400 INVALID_CARD) and answers the list. The
 *   full number is kept here only; the list masks all but its last four digits.</li>
 *   <li>DELETE /v1/customer/{id}/cards/{paymentId}: removes the card, answers the list (404 for an
 *   unknown card).</li>
 *   <li>POST   /v1/paypal/express/init {cartId, orderNo, grandTotal, productList, ...}: starts a
 *   PayPal payment; answers {pollingUrl, customerId, cartId, orderId, redirectUrl}. The redirect
 *   URL is PayPal's approval page, here GET /paypal/approve?token=T, which shows the amount; its
 *   "Approve" link, GET /paypal/confirm?token=T, approves the payment, and its "Cancel and return"
 *   link, GET /paypal/cancel?token=T, cancels it until a status poll has reported the approval.</li>
 *   <li>POST   /v1/paypal/express/status {customerId, cartId, session, orderId}: {status: PENDING,
 *   COMPLETED (with token, payerId, email, orderId) or CANCELED}.</li>
 *   <li>GET    /v1/checkPaymentStatus?referenceId=R: {status: PENDING until the bank page was
 *   opened, then APPROVED or DECLINED as payments.json says for the card; orderId}.</li>
 *   <li>GET    /bank/3ds?referenceId=R: the bank's page; opening it answers the check.</li>
 * </ul>
 * The cart's pricing asks {@link #installmentOptions} for the instalment plans; the submit of an
 * order takes a PayPal payment with {@link #takePaypalPayment}, a Google Pay one with
 * {@link #takeWalletPayment}, and asks {@link #threeDsChallenge}
 * whether its card needs the check.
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
    /** What places the order of each 3-D Secure check once the bank authorised it. */
    private final Map<String, Runnable> heldOrders = new HashMap<>();

    @Override
    public boolean handle(BackendStandIn server, HttpExchange exchange, String method, String path) throws IOException {
        if (path.matches("/v1/(customer/[^/]+|guest)/cart/[^/]+/confirm")) {
            BackendStandIn.requireMethod(method, "POST", path);
            String referenceId = string(BackendStandIn.readJsonObject(exchange), "referenceId");
            Runnable placeOrder;
            JsonObject response = new JsonObject();
            synchronized (this) {
                if (!isAuthorised(referenceId) || !heldOrders.containsKey(referenceId)) {
                    throw new BackendStandIn.HttpError(400, "PAYMENT_NOT_AUTHORISED", "The bank has not authorised this payment");
                }
                placeOrder = heldOrders.remove(referenceId);
                response.add("orderId", check(referenceId).get("orderId"));
            }
            // Outside this lock: the checkout takes its own to place the order.
            placeOrder.run();
            server.sendJson(exchange, 200, response);
            return true;
        }
        synchronized (this) {
            return handleLocked(server, exchange, method, path);
        }
    }

    private boolean handleLocked(BackendStandIn server, HttpExchange exchange, String method, String path) throws IOException {
        if (path.matches("/v1/customer/[^/]+/cards(/[^/]+)?")) {
            String[] parts = path.split("/");
            JsonArray saved = cards(server, customer(server, BackendStandIn.decode(parts[3])));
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
        } else if (path.equals("/paypal/approve") || path.equals("/paypal/confirm") || path.equals("/paypal/cancel")) {
            BackendStandIn.requireMethod(method, "GET", path);
            sendHtml(exchange, paypalPage(path.substring("/paypal/".length()), query(exchange, "token"), BackendStandIn.baseUrlOf(exchange)));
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
    /** The customer of a login session; a session no login made stands for itself. */
    private static String customer(BackendStandIn server, String session) {
        String customer = server.customerOf(session);
        return customer != null ? customer : session;
    }

    /** A customer's cards, starting with those payments.json saves for them. */
    private JsonArray cards(BackendStandIn server, String customer) throws IOException {
        JsonArray saved = cards.get(customer);
        if (saved == null) {
            saved = new JsonArray();
            JsonElement seeded = server.readData(DATA_FILE).getAsJsonObject().getAsJsonObject("savedCards").get(customer);
            if (seeded != null) {
                for (JsonElement card : seeded.getAsJsonArray()) {
                    JsonObject kept = card.getAsJsonObject().deepCopy();
                    kept.addProperty("paymentId", "PM" + ids.incrementAndGet());
                    kept.addProperty("cardNumberLastFour", string(kept, "number").substring(string(kept, "number").length() - 4));
                    saved.add(kept);
                }
            }
            cards.put(customer, saved);
        }
        return saved;
    }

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

    /** The saved cards as the app sees them: the number masked but for its last four digits. */
    private static JsonArray shown(JsonArray saved) {
        JsonArray shown = new JsonArray();
        for (JsonElement element : saved) {
            JsonObject card = element.getAsJsonObject().deepCopy();
            String number = string(card, "number");
            card.addProperty("number", number.substring(0, number.length() - 4).replaceAll("[0-9]", "*")
                    + number.substring(number.length() - 4));
            shown.add(card);
        }
        return shown;
    }

    /** The customer's saved cards, each with its full number. */
    public synchronized JsonArray savedCards(BackendStandIn server, String customer) throws IOException {
        return cards(server, customer).deepCopy();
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

    private String paypalPage(String step, String token, String baseUrl) {
        JsonObject payment = paypal.get(token);
        if (payment == null) {
            throw new BackendStandIn.HttpError(404, "NOT_FOUND", "No PayPal payment " + token);
        }
        String amount = String.format("$%.2f", payment.get("amount").getAsDouble());
        String cancel = "<a href=\"" + baseUrl + "paypal/cancel?token=" + token + "\">Cancel and return</a>";
        if (step.equals("approve")) {
            return "<html><body><h1>PayPal</h1><p>Pay " + amount + ".</p><a href=\"" + baseUrl
                    + "paypal/confirm?token=" + token + "\">Approve</a> " + cancel + "</body></html>";
        }
        // The shop takes an approval with its next status poll; until then it can be cancelled.
        if (step.equals("cancel") && (payment.has("reported") || "CANCELED".equals(string(payment, "status")))) {
            return "<html><body><p>This payment can no longer be cancelled.</p></body></html>";
        }
        if (step.equals("confirm")) {
            payment.addProperty("status", "COMPLETED");
            payment.addProperty("payerId", "PAYER" + token.substring(3));
            payment.addProperty("email", "buyer@example.com");
            return "<html><body><h1>PayPal</h1><p>You approved " + amount + ".</p>" + cancel + "</body></html>";
        }
        payment.addProperty("status", "CANCELED");
        return "<html><body><p>Payment cancelled. Return to the shop.</p></body></html>";
    }
    /**
     * Takes the PayPal payment that an order's paymentData.paypalData {token, payerId} names: it
     * must be approved, reported to the shop, and not taken before; else 400 PAYPAL_NOT_APPROVED.
     */
    public synchronized void takePaypalPayment(JsonObject paymentData) {
        JsonElement data = paymentData.get("paypalData");
        JsonObject payment = data != null && data.isJsonObject() ? paypal.get(string(data.getAsJsonObject(), "token")) : null;
        if (payment == null || !payment.has("reported")
                || !string(payment, "payerId").equals(string(data.getAsJsonObject(), "payerId"))) {
            throw new BackendStandIn.HttpError(400, "PAYPAL_NOT_APPROVED", "PayPal has not approved this payment");
        }
        payment.addProperty("status", "CAPTURED");
        payment.remove("reported");
    }
    //endregion

    //region Google Pay
    /**
     * Takes the Google Pay payment of an order's paymentData.walletToken, the payment token of the
     * wallet stand-in's full wallet (JSON: googleTransactionId, cardDescription, totalPrice,
     * currencyCode): it must name its transaction and pay the priced cart's amount due in the
     * lines' currency; else 400 WALLET_PAYMENT_REFUSED.
     */
    public void takeWalletPayment(JsonObject paymentData, JsonObject cart) {
        JsonObject token;
        BigDecimal paid;
        try {
            token = JsonParser.parseString(string(paymentData, "walletToken")).getAsJsonObject();
            paid = new BigDecimal(string(token, "totalPrice"));
        } catch (RuntimeException e) {
            throw new BackendStandIn.HttpError(400, "WALLET_PAYMENT_REFUSED", "The Google Pay payment token is not valid");
        }
        String currency = string(cart.getAsJsonArray("cartItemList").get(0).getAsJsonObject(), "Currency");
        if (string(token, "googleTransactionId").isEmpty() || !currency.equals(string(token, "currencyCode"))
                || paid.compareTo(cart.get("giftCardRemainingTotal").getAsBigDecimal()) != 0) {
            throw new BackendStandIn.HttpError(400, "WALLET_PAYMENT_REFUSED", "The Google Pay payment does not pay this order");
        }
    }
    //endregion

    //region Instalments
    /**
     * The instalment plan of each shipping method of a priced cart, for the lines marked
     * HasInstallmentEligibility: their price is split into payments.json's number of equal
     * instalments, the first due today with everything else (other lines, shipping, tax, once
     * there is an address to tax). None when no line is eligible.
     */
    public JsonArray installmentOptions(BackendStandIn server, JsonObject cart) throws IOException {
        int count = server.readData(DATA_FILE).getAsJsonObject().getAsJsonObject("installments").get("count").getAsInt();
        BigDecimal eligible = BigDecimal.ZERO;
        BigDecimal goods = cart.get("subTotal").getAsBigDecimal();
        for (JsonElement element : cart.getAsJsonArray("cartItemList")) {
            JsonObject line = element.getAsJsonObject();
            if (line.has("HasInstallmentEligibility") && line.get("HasInstallmentEligibility").getAsBoolean()) {
                JsonElement price = line.has("SalesPrice") && !line.get("SalesPrice").isJsonNull() ? line.get("SalesPrice") : line.get("ListPrice");
                eligible = eligible.add(price.getAsBigDecimal().multiply(BigDecimal.valueOf(line.get("Quantity").getAsInt())));
            }
        }
        for (String discount : new String[]{"rewardTotal", "cashRewardTotal"}) {
            if (cart.has(discount)) {
                goods = goods.add(cart.get(discount).getAsBigDecimal());
            }
        }
        JsonArray options = new JsonArray();
        if (eligible.signum() == 0) {
            return options;
        }
        BigDecimal instalment = eligible.divide(BigDecimal.valueOf(count), 2, RoundingMode.HALF_UP);
        // Before a shipping address the methods are known, but not yet their tax.
        JsonArray methods = cart.getAsJsonArray("shippingMethodList");
        if (methods.size() == 0) {
            methods = server.readData("checkout.json").getAsJsonObject().getAsJsonArray("shippingMethods");
        }
        for (JsonElement element : methods) {
            JsonObject method = element.getAsJsonObject();
            BigDecimal tax = method.has("tax") ? method.get("tax").getAsBigDecimal() : BigDecimal.ZERO;
            BigDecimal total = goods.add(method.get("price").getAsBigDecimal()).add(tax);
            JsonArray instalments = new JsonArray();
            for (int i = 1; i <= count; i++) {
                JsonObject due = new JsonObject();
                due.addProperty("number", i);
                due.addProperty("amount", i < count ? instalment : eligible.subtract(instalment.multiply(BigDecimal.valueOf(count - 1))));
                instalments.add(due);
            }
            JsonObject plan = new JsonObject();
            plan.addProperty("amountDueToday", total.subtract(eligible).add(instalment).setScale(2, RoundingMode.HALF_UP));
            plan.add("installments", instalments);
            JsonArray plans = new JsonArray();
            plans.add(plan);
            JsonObject option = new JsonObject();
            option.add("shippingMethodId", method.get("shippingMethodId"));
            option.add("paymentInstallmentList", plans);
            options.add(option);
        }
        return options;
    }
    //endregion

    //region 3-D Secure
    /**
     * For a card that payments.json lists (a typed number, or a saved card of the customer by
     * its payment id), starts the check: the submit's answer gets is3DsEnabled, referenceId and
     * redirectDetails, whose page sends the browser to this server's bank page; placeOrder runs
     * when the app confirms the cart after the bank authorised it (POST
     * /v1/customer/{id}/cart/{cartId}/confirm or /v1/guest/cart/{cartId}/confirm {referenceId}).
     * Null for any other payment, which needs no check.
     */
    public synchronized JsonObject threeDsChallenge(BackendStandIn server, String customer, JsonObject paymentData,
                                                    String orderId, String baseUrl, Runnable placeOrder) throws IOException {
        JsonElement cardElement = paymentData == null ? null : paymentData.get("paymentCard");
        if (cardElement == null || !cardElement.isJsonObject()) {
            return null;
        }
        JsonObject card = cardElement.getAsJsonObject();
        String number = string(card, "number").replaceAll("[^0-9]", "");
        if (!string(card, "paymentId").isEmpty() && customer != null) {
            for (JsonElement saved : savedCards(server, customer)) {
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
                heldOrders.put(referenceId, placeOrder);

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
