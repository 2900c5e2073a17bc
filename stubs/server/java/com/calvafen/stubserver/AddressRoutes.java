package com.calvafen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each customer's address book (data: addresses.json, the saved addresses by customer id and the
 * postal codes that verification knows), kept in memory under the customer of the session id in
 * the path. Every address book call answers {"addressList": [...]}.
 *
 * <ul>
 *   <li>GET    /v1/customer/{session}/address: the saved addresses.</li>
 *   <li>POST   /v1/customer/{session}/address {address}: saves it; one with the addressId of a saved
 *   address replaces that one, else it gets a new id.</li>
 *   <li>PUT    /v1/customer/{session}/address/{id} {address}: replaces it; "preferred" makes it the
 *   only preferred one.</li>
 *   <li>DELETE /v1/customer/{session}/address/{id}: removes it.</li>
 *   <li>POST   /v1/address/verify {address}: "INVALID" for a US postal code that is not five
 *   digits; "CORRECTED" with the corrected address when the code is known with another city or
 *   state; else "VERIFIED".</li>
 * </ul>
 */
public class AddressRoutes implements BackendStandIn.Routes {

    private static final Pattern BOOK = Pattern.compile("/v1/customer/([^/]+)/address(?:/([^/]+))?");

    private final Map<String, JsonArray> books = new HashMap<>();
    private int nextAddressId = 1;

    @Override
    public boolean handle(BackendStandIn server, HttpExchange exchange, String method, String path) throws IOException {
        if (path.equals("/v1/address/verify")) {
            BackendStandIn.requireMethod(method, "POST", path);
            server.sendJson(exchange, 200, verify(server, address(BackendStandIn.readJsonObject(exchange))));
            return true;
        }
        Matcher matcher = BOOK.matcher(path);
        if (!matcher.matches()) {
            return false;
        }
        String session = BackendStandIn.decode(matcher.group(1));
        String customer = server.customerOf(session) != null ? server.customerOf(session) : session;
        String addressId = matcher.group(2) == null ? null : BackendStandIn.decode(matcher.group(2));
        if (addressId == null && !method.equalsIgnoreCase("GET")) {
            BackendStandIn.requireMethod(method, "POST", path);
        } else if (addressId != null && !method.equalsIgnoreCase("DELETE")) {
            BackendStandIn.requireMethod(method, "PUT", path);
        }
        JsonObject body = method.equalsIgnoreCase("POST") || method.equalsIgnoreCase("PUT")
                ? address(BackendStandIn.readJsonObject(exchange)) : null;
        JsonObject answer = new JsonObject();
        synchronized (this) {
            JsonArray book = book(server, customer);
            if (method.equalsIgnoreCase("POST")) {
                save(book, body, string(body, "addressId"));
            } else if (method.equalsIgnoreCase("PUT")) {
                if (indexOf(book, addressId) < 0) {
                    throw new BackendStandIn.HttpError(404, "NOT_FOUND", "No address " + addressId);
                }
                save(book, body, addressId);
            } else if (method.equalsIgnoreCase("DELETE")) {
                int index = indexOf(book, addressId);
                if (index < 0) {
                    throw new BackendStandIn.HttpError(404, "NOT_FOUND", "No address " + addressId);
                }
                book.remove(index);
            }
            answer.add("addressList", book.deepCopy());
        }
        server.sendJson(exchange, 200, answer);
        return true;
    }

    /**
     * A customer's saved addresses as kept now.
     */
    public synchronized JsonArray getAddresses(String customer) {
        JsonArray book = books.get(customer);
        return book == null ? new JsonArray() : book.deepCopy();
    }

    private JsonArray book(BackendStandIn server, String customer) throws IOException {
        JsonArray book = books.get(customer);
        if (book == null) {
            JsonObject saved = server.readData("addresses.json").getAsJsonObject().getAsJsonObject("customers");
            book = saved.has(customer) ? saved.getAsJsonArray(customer).deepCopy() : new JsonArray();
            books.put(customer, book);
        }
        return book;
    }

    /**
     * Stores the address under its id (a new one when it has none or an unknown one).
     */
    private void save(JsonArray book, JsonObject address, String addressId) {
        for (String required : new String[]{"firstName", "lastName", "addressLine1", "city", "postalCode"}) {
            String value = string(address, required);
            if (value == null || value.trim().isEmpty()) {
                throw new BackendStandIn.HttpError(400, "BAD_REQUEST", required + " is required");
            }
        }
        JsonObject saved = address.deepCopy();
        saved.remove("locallySaved");
        int index = indexOf(book, addressId);
        if (index < 0) {
            saved.addProperty("addressId", "ADDR-" + nextAddressId++);
        }
        boolean preferred = saved.has("preferred") && saved.get("preferred").getAsBoolean();
        if (preferred) {
            for (JsonElement other : book) {
                other.getAsJsonObject().addProperty("preferred", false);
            }
        }
        if (index < 0) {
            book.add(saved);
        } else {
            book.set(index, saved);
        }
    }

    private JsonObject verify(BackendStandIn server, JsonObject address) throws IOException {
        JsonObject postalCodes = server.readData("addresses.json").getAsJsonObject().getAsJsonObject("postalCodes");
        String postalCode = string(address, "postalCode") == null ? "" : string(address, "postalCode").trim();
        String country = string(address, "countryCode");
        JsonObject answer = new JsonObject();
        JsonArray list = new JsonArray();
        if ((country == null || country.equals("US")) && !postalCode.matches("\\d{5}")) {
            answer.addProperty("status", "INVALID");
        } else if (postalCodes.has(postalCode)) {
            JsonObject place = postalCodes.getAsJsonObject(postalCode);
            if (place.get("city").getAsString().equalsIgnoreCase(string(address, "city"))
                    && place.get("state").getAsString().equalsIgnoreCase(string(address, "state"))) {
                answer.addProperty("status", "VERIFIED");
            } else {
                JsonObject corrected = address.deepCopy();
                corrected.add("city", place.get("city"));
                corrected.add("state", place.get("state"));
                list.add(corrected);
                answer.addProperty("status", "CORRECTED");
            }
        } else {
            answer.addProperty("status", "VERIFIED");
        }
        answer.add("addressList", list);
        return answer;
    }

    private static JsonObject address(JsonObject request) {
        if (!request.has("address") || !request.get("address").isJsonObject()) {
            throw new BackendStandIn.HttpError(400, "BAD_REQUEST", "An address is required");
        }
        return request.getAsJsonObject("address");
    }

    private static int indexOf(JsonArray book, String addressId) {
        if (addressId == null) {
            return -1;
        }
        int index = 0;
        for (Iterator<JsonElement> it = book.iterator(); it.hasNext(); index++) {
            if (addressId.equals(string(it.next().getAsJsonObject(), "addressId"))) {
                return index;
            }
        }
        return -1;
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
