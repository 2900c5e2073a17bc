/*
 * Sends the back-in-stock calls through ApiClient and returns the string ApiClient gives back,
 * which callers keep as the request's tag. The two calls about the customer's own subscriptions
 * pass SessionManager's auth token. The e-mail alert passes an absent token, so it does not rely
 * on a session. The two posts send small string maps as their bodies.
 */
package com.calvafen.mobile.consumer.v2.data.api.notifyme;

import com.android.volley.Response;
import com.google.common.base.Optional;
import com.calvafen.mobile.consumer.login.SessionManager;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiClient;
import com.calvafen.mobile.consumer.v2.data.product.notifyme.NotifyMeResponse;
import com.calvafen.mobile.consumer.v2.domain.facade.notify.NotifyResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Back-in-stock requests: the products the signed-in customer follows, following one more, and
 * an e-mail alert for a product. Each path doubles as the request tag.
 */
public class NotifyMeClient {
    /**
     * Each path is also passed as the tag argument, so pending calls of one kind share one tag.
     */
    static final String SUBSCRIPTIONS_PATH = "v2/notifyme/subscriptions";
    static final String SUBSCRIBE_PATH = "v2/notifyme/subscribe";
    static final String REQUEST_PATH = "v2/notifyme/request";

    public NotifyMeClient() {
    }

    /**
     * The reply is a JSON array of product ids.
     */
    public String fetchSubscriptions(Response.Listener<String[]> listener, ApiCallback callback) {
        // An empty parameter map is sent and no customer id is given; only the auth token goes
        // with the request.
        return ApiClient.request(SUBSCRIPTIONS_PATH, new HashMap<String, String>(), SUBSCRIPTIONS_PATH,
                listener, callback, String[].class, false, SessionManager.getAuthToken());
    }

    public String subscribe(String productId, Response.Listener<NotifyMeResponse> listener,
                            ApiCallback callback) {
        // The body holds only productId; the customer is named by nothing but the auth token
        // passed below.
        Map<String, String> body = new HashMap<>();
        body.put("productId", productId);
        return ApiClient.post(SUBSCRIBE_PATH, body, SUBSCRIBE_PATH, listener, callback,
                NotifyMeResponse.class, false, SessionManager.getAuthToken());
    }

    public String requestNotification(String email, String productId,
                                      Response.Listener<NotifyResponse> listener, ApiCallback callback) {
        // HashMap accepts null values, so a null email or productId is put in the body as it is.
        Map<String, String> body = new HashMap<>();
        body.put("email", email);
        body.put("productId", productId);
        // Unlike the two calls above, this one is sent with no token.
        return ApiClient.post(REQUEST_PATH, body, REQUEST_PATH, listener, callback,
                NotifyResponse.class, false, Optional.<String>absent());
    }
}
