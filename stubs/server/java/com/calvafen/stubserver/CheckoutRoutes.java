package com.calvafen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The cart and checkout (data: checkout.json for the shipping methods, the tax rate and the gift
 * cards; loyalty rewards from loyalty_members.json, by customerId; products from the
 * catalogue). The bag's add-to-cart and quantity changes are the same cart call. A cart path B
 * is /v1/customer/{session}/cart, /v1/guest/cart or /v1/hybridcart.
 *
 * <ul>
 *   <li>POST B: the request's cartItemList (ProductID, Quantity) becomes the cart (a new one
 *   without cartId) and is priced: the lines at their sales price, else list price; with a
 *   shipping address, the shipping methods, each with its price and the tax on the order with
 *   it; the promotion codes (promotionCodes, oneTimePromotionCodes: see PromotionRoutes) taken
 *   off as a negative discount; the rewards (rewardList, by id from the customer's loyalty rewards), loyalty
 *   points (loyaltyPoints, at rewardAmount per pointsPerReward) and store credit (appliedStoreCredit, up to the
 *   member's currentStoreCredit) taken off as a negative rewardTotal, the cash rewards (appliedCashRewards) as a
 *   negative cashRewardTotal; the gift cards (giftCardList, number and PIN when sent) paying what is left, their
 *   use as a negative giftCardAppliedTotal.</li>
 *   <li>POST B/{cartId}/preview: the same pricing of the productList, taxCalculationDone.</li>
 *   <li>PUT  B/{cartId}/shippingmethod: the cart's methods and gift card totals with that method.</li>
 *   <li>POST B/{cartId}/submit: places the order: it needs lines, a shipping address (unless
 *   every line is picked up in a store), one of the methods, and a payment (a card, pay on
 *   delivery with its method, PayPal that approved it, a Google Pay token that pays the amount
 *   due, kept with the order, or gift cards that cover it all); a card
 *   that needs 3-D Secure answers PaymentRoutes' check instead, and the order waits for it. The order is kept for the
 *   customer (the session's customer, else the request's e-mail, else "guest"), the gift cards' balances are
 *   lowered and the cart is emptied. The answer is {orderId, order}.</li>
 * </ul>
 * A refused request answers 400 with {code, message}.
 */
public class CheckoutRoutes implements BackendStandIn.Routes {

    private static final Pattern CART = Pattern.compile(
            "/v1/(?:customer/([^/]+)/cart|guest/cart|hybridcart)(?:/([^/]+)/(preview|shippingmethod|submit))?");

    private final Map<String, JsonObject> carts = new HashMap<>();
    private final Map<String, BigDecimal> giftCardBalances = new HashMap<>();
    private final Map<String, List<JsonObject>> orders = new LinkedHashMap<>();
    private int nextCartId = 1;
    private int nextOrderNo = 100001;

    @Override
    public boolean handle(BackendStandIn server, HttpExchange exchange, String method, String path) throws IOException {
        Matcher matcher = CART.matcher(path);
        if (!matcher.matches()) {
            return false;
        }
        String session = matcher.group(1) == null ? null : BackendStandIn.decode(matcher.group(1));
        String cartId = matcher.group(2) == null ? null : BackendStandIn.decode(matcher.group(2));
        String action = matcher.group(3);
        BackendStandIn.requireMethod(method, "shippingmethod".equals(action) ? "PUT" : "POST", path);
        JsonObject request = BackendStandIn.readJsonObject(exchange);
        String customer = session == null ? null : server.customerOf(session);
        JsonObject answer;
        synchronized (this) {
            if (action == null) {
                answer = updateCart(server, exchange, customer, request);
            } else if (action.equals("preview")) {
                request.addProperty("cartId", cartId);
                answer = price(server, exchange, customer, request, items(request, "productList"));
                answer.addProperty("taxCalculationDone", true);
            } else if (action.equals("shippingmethod")) {
                answer = shippingMethod(server, exchange, customer, cartId, request);
            } else {
                answer = submit(server, exchange, customer, cartId, request);
            }
        }
        server.sendJson(exchange, 200, answer);
        return true;
    }

    /**
     * The orders placed so far by a customer id (or a guest's e-mail), oldest first.
     */
    public synchronized List<JsonObject> getOrders(String customer) {
        return new ArrayList<>(orders.getOrDefault(customer, new ArrayList<>()));
    }

    /**
     * The cart as last priced, or null once it is submitted or when it never was.
     */
    public synchronized JsonObject getCart(String cartId) {
        return carts.get(cartId);
    }

    private JsonObject updateCart(BackendStandIn server, HttpExchange exchange, String customer, JsonObject request)
            throws IOException {
        String cartId = string(request, "cartId");
        if (cartId == null || cartId.isEmpty()) {
            cartId = "cart-" + nextCartId++;
        }
        request.addProperty("cartId", cartId);
        JsonObject cart = price(server, exchange, customer, request, items(request, "cartItemList"));
        JsonObject kept = request.deepCopy();
        kept.add("priced", cart);
        carts.put(cartId, kept);
        return cart;
    }

    /**
     * The priced cart: lines, subtotal, rewards, methods with tax, gift cards.
     */
    private JsonObject price(BackendStandIn server, HttpExchange exchange, String customer, JsonObject request,
                             JsonArray items) throws IOException {
        JsonArray catalogue = server.products(exchange);
        JsonObject data = server.readData("checkout.json").getAsJsonObject();

        JsonArray lines = new JsonArray();
        BigDecimal subTotal = BigDecimal.ZERO;
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            String productId = string(item, "ProductID");
            int quantity = item.has("Quantity") ? item.get("Quantity").getAsInt() : 1;
            if (quantity < 1) {
                continue;
            }
            JsonObject product = find(catalogue, "ProductID", productId);
            if (product == null) {
                throw refused("NOT_FOUND", "No product " + productId);
            }
            JsonObject line = product.deepCopy();
            line.addProperty("Quantity", quantity);
            for (String key : new String[]{"StoreID", "CustomFields", "PayWithInstallment"}) {
                if (item.has(key) && !item.get(key).isJsonNull()) {
                    line.add(key, item.get(key));
                }
            }
            lines.add(line);
            subTotal = subTotal.add(unitPrice(product).multiply(BigDecimal.valueOf(quantity)));
        }

        JsonObject cart = new JsonObject();
        cart.addProperty("cartId", string(request, "cartId"));
        cart.add("cartItemList", lines);
        cart.addProperty("subTotal", money(subTotal));

        // Promotion codes, rewards and cash rewards are discounts: they lower what is taxed.
        BigDecimal discount = server.area(PromotionRoutes.class).discount(server, request, cart, subTotal);
        BigDecimal rewardTotal = rewards(server, customer, request, cart, subTotal.add(discount));
        BigDecimal cashRewardTotal = cashRewards(server, customer, request, cart, subTotal.add(discount).add(rewardTotal));
        BigDecimal goods = subTotal.add(discount).add(rewardTotal).add(cashRewardTotal);

        BigDecimal rate = data.get("taxRate").getAsBigDecimal();
        boolean addressed = request.has("shippingAddress") && request.get("shippingAddress").isJsonObject();
        JsonArray methods = new JsonArray();
        JsonObject chosen = null;
        if (addressed && lines.size() > 0) {
            String chosenId = shippingMethodId(request);
            for (JsonElement element : data.getAsJsonArray("shippingMethods")) {
                JsonObject method = element.getAsJsonObject().deepCopy();
                BigDecimal price = method.get("price").getAsBigDecimal();
                method.addProperty("tax", money(goods.add(price).multiply(rate)));
                methods.add(method);
                if (chosen == null || string(method, "shippingMethodId").equals(chosenId)) {
                    chosen = method;
                }
            }
            cart.add("shippingMethodList", methods);
            cart.addProperty("tax", money(goods.multiply(rate)));
            cart.addProperty("taxCalculationDone", true);
        } else {
            cart.add("shippingMethodList", methods);
            cart.addProperty("taxCalculationDone", false);
        }
        BigDecimal due = goods;
        if (chosen != null) {
            due = due.add(chosen.get("price").getAsBigDecimal()).add(chosen.get("tax").getAsBigDecimal());
        }
        giftCards(data, request, cart, due);
        // Anything shipped can be given a delivery slot.
        cart.addProperty("showDeliverySlot", lines.size() > 0);
        cart.addProperty("grandTotal", money(due.add(cart.get("giftCardAppliedTotal").getAsBigDecimal())));
        if (chosen != null) {
            cart.add("selectedShippingMethod", chosen);
        }
        cart.add("paymentInstallmentOptionsList", server.area(PaymentRoutes.class).installmentOptions(server, cart));
        return cart;
    }

    /**
     * Each requested reward must be one of the customer's loyalty rewards; its amount there is
     * what is taken off, with the points and store credit sent, no more than the subtotal in all.
     * Points are worth rewardAmount per pointsPerReward; a member can spend no more points or
     * credit than they have.
     */
    private BigDecimal rewards(BackendStandIn server, String customer, JsonObject request, JsonObject cart,
                               BigDecimal limit) throws IOException {
        JsonArray requested = items(request, "rewardList");
        int points = request.has("loyaltyPoints") && !request.get("loyaltyPoints").isJsonNull()
                ? request.get("loyaltyPoints").getAsInt() : 0;
        BigDecimal credit = request.has("appliedStoreCredit") && !request.get("appliedStoreCredit").isJsonNull()
                ? request.get("appliedStoreCredit").getAsBigDecimal() : BigDecimal.ZERO;
        if (requested.size() == 0 && points <= 0 && credit.signum() <= 0) {
            return BigDecimal.ZERO;
        }
        JsonObject member = loyaltyMember(server, customer);
        JsonArray applied = new JsonArray();
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement element : requested) {
            String rewardId = string(element.getAsJsonObject(), "rewardId");
            JsonObject reward = member == null ? null : find(member.getAsJsonArray("rewardsList"), "code", rewardId);
            if (reward == null) {
                throw refused("INVALID_REWARD", "The reward " + rewardId + " is not available");
            }
            JsonObject dollarReward = element.getAsJsonObject().deepCopy();
            dollarReward.addProperty("value", reward.get("amount").getAsString());
            applied.add(dollarReward);
            total = total.add(reward.get("amount").getAsBigDecimal());
        }
        if (points > 0) {
            int have = member == null ? 0 : member.get("currentPoints").getAsInt();
            if (points > have) {
                throw refused("INSUFFICIENT_POINTS", "You have " + have + " points to spend");
            }
            JsonObject program = server.readData("loyalty_members.json").getAsJsonObject();
            total = total.add(program.get("rewardAmount").getAsBigDecimal().multiply(BigDecimal.valueOf(points))
                    .divide(program.get("pointsPerReward").getAsBigDecimal(), 2, RoundingMode.HALF_UP));
            cart.addProperty("loyaltyPointsRedeemed", points);
        }
        if (credit.signum() > 0) {
            BigDecimal available = member == null || !member.has("currentStoreCredit")
                    ? BigDecimal.ZERO : member.get("currentStoreCredit").getAsBigDecimal();
            if (credit.compareTo(available) > 0) {
                throw refused("INSUFFICIENT_CREDIT", "You have " + money(available) + " of store credit");
            }
            total = total.add(credit);
            cart.addProperty("appliedStoreCredit", money(credit));
        }
        total = total.min(limit);
        cart.add("rewardList", applied);
        cart.addProperty("rewardTotal", money(total.negate()));
        return total.negate();
    }

    /**
     * Each applied cash reward must be one of the customer's, matched by its issue date and
     * description; its amount is taken off.
     */
    private BigDecimal cashRewards(BackendStandIn server, String customer, JsonObject request, JsonObject cart,
                                   BigDecimal limit) throws IOException {
        JsonArray requested = items(request, "appliedCashRewards");
        if (requested.size() == 0) {
            return BigDecimal.ZERO;
        }
        JsonObject member = loyaltyMember(server, customer);
        JsonArray applied = new JsonArray();
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement element : requested) {
            JsonObject wanted = element.getAsJsonObject();
            JsonObject found = null;
            if (member != null && member.has("cashRewardsList")) {
                for (JsonElement candidate : member.getAsJsonArray("cashRewardsList")) {
                    JsonObject cashReward = candidate.getAsJsonObject();
                    if (same(cashReward, wanted, "issueDate") && same(cashReward, wanted, "description")) {
                        found = cashReward;
                    }
                }
            }
            if (found == null) {
                throw refused("INVALID_REWARD", "The cash reward " + string(wanted, "description") + " is not available");
            }
            applied.add(found.deepCopy());
            total = total.add(found.get("amount").getAsBigDecimal());
        }
        total = total.min(limit.max(BigDecimal.ZERO));
        cart.add("appliedCashRewards", applied);
        cart.addProperty("cashRewardTotal", money(total.negate()));
        return total.negate();
    }

    /**
     * Gift cards pay what is due, in the order sent, each up to its balance. An unknown number, or
     * a wrong PIN when one is sent, is refused.
     */
    private void giftCards(JsonObject data, JsonObject request, JsonObject cart, BigDecimal due) {
        JsonArray requested = items(request, "giftCardList");
        JsonArray cards = new JsonArray();
        BigDecimal left = due.max(BigDecimal.ZERO);
        BigDecimal applied = BigDecimal.ZERO;
        for (JsonElement element : requested) {
            JsonObject wanted = element.getAsJsonObject();
            String number = string(wanted, "cardNum");
            JsonObject card = find(data.getAsJsonArray("giftCards"), "cardNum", number);
            String pin = string(wanted, "cardPin");
            if (card == null || (pin != null && !pin.isEmpty() && !pin.equals(string(card, "cardPin")))) {
                throw refused("INVALID_GIFT_CARD", "The gift card " + number + " is not valid");
            }
            BigDecimal balance = giftCardBalances.getOrDefault(number, card.get("balance").getAsBigDecimal());
            BigDecimal use = balance.min(left);
            left = left.subtract(use);
            applied = applied.add(use);
            JsonObject shown = new JsonObject();
            shown.addProperty("cardNum", number);
            shown.addProperty("balance", money(balance));
            shown.addProperty("appliedAmount", money(use));
            cards.add(shown);
        }
        cart.add("giftCardList", cards);
        cart.addProperty("giftCardAppliedTotal", money(applied.negate()));
        cart.addProperty("giftCardRemainingTotal", money(left));
    }

    private JsonObject shippingMethod(BackendStandIn server, HttpExchange exchange, String customer, String cartId,
                                      JsonObject request) throws IOException {
        JsonObject kept = carts.get(cartId);
        if (kept == null) {
            throw refused("CART_NOT_FOUND", "No cart " + cartId);
        }
        kept.add("shippingMethodId", request.get("shippingMethodId"));
        JsonObject cart = price(server, exchange, customer, kept, items(kept, "cartItemList"));
        JsonObject answer = new JsonObject();
        answer.add("shippingMethodList", cart.get("shippingMethodList"));
        answer.add("taxCalculationDone", cart.get("taxCalculationDone"));
        answer.add("giftCardRemainingTotal", cart.get("giftCardRemainingTotal"));
        answer.add("giftCardAppliedTotal", cart.get("giftCardAppliedTotal"));
        return answer;
    }

    private JsonObject submit(BackendStandIn server, HttpExchange exchange, String customer, String cartId,
                              JsonObject request) throws IOException {
        JsonObject kept = carts.get(cartId);
        if (kept == null) {
            throw refused("CART_NOT_FOUND", "No cart " + cartId);
        }
        JsonArray items = items(request, "productList");
        if (items.size() == 0) {
            items = items(kept, "cartItemList");
        }
        JsonObject cart = price(server, exchange, customer, request, items);
        JsonArray lines = cart.getAsJsonArray("cartItemList");
        if (lines.size() == 0) {
            throw refused("EMPTY_CART", "The cart is empty");
        }
        boolean pickupOnly = true;
        for (JsonElement line : lines) {
            pickupOnly &= line.getAsJsonObject().has("StoreID");
        }
        JsonObject method = cart.has("selectedShippingMethod") ? cart.getAsJsonObject("selectedShippingMethod") : null;
        if (!pickupOnly) {
            if (!request.has("shippingAddress") || !request.get("shippingAddress").isJsonObject()) {
                throw refused("MISSING_SHIPPING_ADDRESS", "A shipping address is required");
            }
            if (method == null || !string(method, "shippingMethodId").equals(shippingMethodId(request))) {
                throw refused("INVALID_SHIPPING_METHOD", "Choose one of the shipping methods");
            }
        }
        BigDecimal remaining = cart.get("giftCardRemainingTotal").getAsBigDecimal();
        JsonObject payment = request.has("paymentData") && request.get("paymentData").isJsonObject()
                ? request.getAsJsonObject("paymentData") : new JsonObject();
        String paymentType = string(payment, "paymentType");
        if (remaining.signum() > 0) {
            if ("PAY_ON_DELIVERY".equals(paymentType)) {
                if (string(payment, "method") == null) {
                    throw refused("MISSING_PAYMENT", "Choose how to pay on delivery");
                }
            } else if ("PAYPAL".equals(paymentType)) {
                server.area(PaymentRoutes.class).takePaypalPayment(payment);
            } else if ("ANDROID_PAY".equals(paymentType)) {
                server.area(PaymentRoutes.class).takeWalletPayment(payment, cart);
            } else if (!payment.has("paymentCard") || !payment.get("paymentCard").isJsonObject()) {
                throw refused("MISSING_PAYMENT", "A payment is required");
            }
        }

        for (JsonElement element : cart.getAsJsonArray("giftCardList")) {
            JsonObject card = element.getAsJsonObject();
            giftCardBalances.put(string(card, "cardNum"),
                    card.get("balance").getAsBigDecimal().subtract(card.get("appliedAmount").getAsBigDecimal()));
        }

        String orderNo = "CF" + nextOrderNo++;
        String owner = customer != null ? customer : string(request, "customerEmail");
        owner = owner != null ? owner : "guest";
        JsonObject order = new JsonObject();
        order.addProperty("orderId", orderNo);
        order.addProperty("orderNo", orderNo);
        order.addProperty("customerId", owner);
        order.addProperty("status", "PLACED");
        order.addProperty("orderDate", java.time.LocalDate.now().toString());
        order.add("cartItemList", lines);
        for (String key : new String[]{"subTotal", "discount", "rewardTotal", "cashRewardTotal",
                "giftCardAppliedTotal", "grandTotal", "giftCardList", "rewardList", "appliedCashRewards"}) {
            if (cart.has(key)) {
                order.add(key, cart.get(key));
            }
        }
        if (method != null) {
            order.add("shippingMethod", method);
            order.add("shippingTotal", method.get("price"));
            order.add("tax", method.get("tax"));
        }
        for (String key : new String[]{"shippingAddress", "billingAddress", "customerEmail", "deliverySlot"}) {
            if (request.has(key) && !request.get(key).isJsonNull()) {
                order.add(key, request.get(key));
            }
        }
        // The app sends a paymentInstallment with every request; only one with an amount is a plan being paid.
        if (request.has("paymentInstallment") && request.get("paymentInstallment").isJsonObject()
                && request.getAsJsonObject("paymentInstallment").has("amount")) {
            order.add("paymentInstallment", request.get("paymentInstallment"));
        }
        order.addProperty("paymentType", paymentType);
        if (payment.has("walletToken")) {
            order.add("walletToken", payment.get("walletToken"));
        }
        if (string(payment, "method") != null) {
            order.addProperty("paymentMethod", string(payment, "method"));
        }
        String buyer = owner;
        Runnable place = () -> {
            synchronized (this) {
                orders.computeIfAbsent(buyer, id -> new ArrayList<>()).add(order);
                carts.remove(cartId);
            }
        };
        // A card that needs 3-D Secure is charged, and the order placed, once the bank authorises.
        JsonObject challenge = server.area(PaymentRoutes.class).threeDsChallenge(server, customer, payment, orderNo,
                BackendStandIn.baseUrlOf(exchange), place);
        if (challenge != null) {
            return challenge;
        }
        place.run();

        JsonObject answer = new JsonObject();
        answer.addProperty("orderId", orderNo);
        answer.add("order", order);
        return answer;
    }

    private static JsonObject loyaltyMember(BackendStandIn server, String customer) throws IOException {
        if (customer == null) {
            return null;
        }
        JsonObject members = server.readData("loyalty_members.json").getAsJsonObject();
        for (JsonElement element : members.getAsJsonArray("members")) {
            if (customer.equals(string(element.getAsJsonObject(), "customerId"))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static String shippingMethodId(JsonObject request) {
        String id = string(request, "shippingMethodId");
        if (id == null && request.has("shippingMethod") && request.get("shippingMethod").isJsonObject()) {
            id = string(request.getAsJsonObject("shippingMethod"), "shippingMethodId");
        }
        return id;
    }

    private static BackendStandIn.HttpError refused(String code, String message) {
        return new BackendStandIn.HttpError(400, code, message);
    }

    private static JsonArray items(JsonObject request, String key) {
        return request.has(key) && request.get(key).isJsonArray() ? request.getAsJsonArray(key) : new JsonArray();
    }

    private static BigDecimal unitPrice(JsonObject product) {
        JsonElement price = product.has("SalesPrice") && !product.get("SalesPrice").isJsonNull()
                ? product.get("SalesPrice") : product.get("ListPrice");
        return price == null || price.isJsonNull() ? BigDecimal.ZERO : price.getAsBigDecimal();
    }

    private static BigDecimal money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP);
    }

    private static boolean same(JsonObject a, JsonObject b, String key) {
        String value = string(a, key);
        return value != null && value.equals(string(b, key));
    }

    private static JsonObject find(JsonArray objects, String key, String value) {
        if (objects == null) {
            return null;
        }
        for (JsonElement element : objects) {
            if (value != null && value.equals(string(element.getAsJsonObject(), key))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
