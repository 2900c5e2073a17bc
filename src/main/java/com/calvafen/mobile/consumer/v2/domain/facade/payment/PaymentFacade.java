package com.calvafen.mobile.consumer.v2.domain.facade.payment;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.common.base.Optional;
import com.calvafen.mobile.consumer.login.SessionManager;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.AddCardResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CustomerAddressModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CustomerCardModel;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiClient;
import com.calvafen.mobile.consumer.v2.address.book.AddressBook;
import com.calvafen.mobile.consumer.v2.data.core.ApiContext;

import java.util.HashMap;
import java.util.Map;

/**
 * The customer's saved payment cards. The last answer is kept, so a signed-out user (no session
 * id) gets the cards known on the device without a request. Every answer is passed on with the
 * address book's addresses when the server sent none, so billing address ids can be looked up.
 */
public class PaymentFacade {

    static final String CARDS_PATH = "v1/customer/%s/cards";
    static final String CARD_PATH = "v1/customer/%s/cards/%s";

    private final AddressBook addressBook;
    private final ApiContext apiContext;

    private AddCardResponse response;

    public PaymentFacade(AddressBook addressBook, ApiContext apiContext) {
        this.addressBook = addressBook;
        this.apiContext = apiContext;
    }

    /**
     * Fetches the saved cards of the customer with this session id.
     */
    public void loadPaymentCards(String sessionId, Response.Listener<AddCardResponse> listener,
                                 ApiCallback errorListener) {
        if (TextUtils.isEmpty(sessionId)) {
            listener.onResponse(withAddresses(getCachedResponse()));
            return;
        }
        String path = String.format(CARDS_PATH, sessionId);
        ApiClient.sendWithMethod(Request.Method.GET, path, Optional.absent(), path,
                result -> onCardsAnswered(result, listener), errorListener,
                AddCardResponse.class, false, SessionManager.getSession());
    }

    public void getCards(String sessionId, Response.Listener<AddCardResponse> listener,
                         ApiCallback errorListener) {
        loadPaymentCards(sessionId, listener, errorListener);
    }

    /**
     * Saves a card entered on the device; the answer lists the saved cards with the new one.
     */
    public void addCard(String sessionId, CustomerCardModel card, CustomerAddressModel billingAddress,
                        Response.Listener<AddCardResponse> listener, ApiCallback errorListener) {
        String path = String.format(CARDS_PATH, sessionId);
        Map<String, Object> body = new HashMap<>();
        body.put("card", card);
        body.put("billingAddress", billingAddress);
        ApiClient.sendBody(path, body, path,
                result -> onCardsAnswered(result, listener), errorListener,
                AddCardResponse.class, false, SessionManager.getSession());
    }

    /**
     * Deletes a saved card by its payment id; the answer lists the cards that remain.
     */
    public void deleteCard(String sessionId, CustomerCardModel card,
                           Response.Listener<AddCardResponse> listener, ApiCallback errorListener) {
        String path = String.format(CARD_PATH, sessionId, card.getPaymentId());
        ApiClient.sendWithMethod(Request.Method.DELETE, path, Optional.absent(), path,
                result -> onCardsAnswered(result, listener), errorListener,
                AddCardResponse.class, false, SessionManager.getSession());
    }

    /**
     * Takes the cards that came with a login.
     */
    public void updateCards(AddCardResponse cards) {
        this.response = cards;
    }

    /**
     * Forgets the cards, as at sign out.
     */
    public void clear() {
        response = null;
    }

    private void onCardsAnswered(AddCardResponse result, Response.Listener<AddCardResponse> listener) {
        if (result == null) {
            result = new AddCardResponse();
        }
        response = result;
        listener.onResponse(withAddresses(result));
    }

    private AddCardResponse getCachedResponse() {
        if (response == null) {
            response = new AddCardResponse();
        }
        return response;
    }

    private AddCardResponse withAddresses(AddCardResponse cards) {
        if (cards.getAddressList() != null) {
            return cards;
        }
        return new AddCardResponse(cards.getCardList(), addressBook.getAddresses());
    }
}
