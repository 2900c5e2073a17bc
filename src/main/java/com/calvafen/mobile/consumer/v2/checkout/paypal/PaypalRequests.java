/*
 * Sends the two PayPal checkout calls through ApiClient and records the tag string each enqueue
 * returns. The init call posts the cart request to a fixed relative path. The status call posts
 * the order's ids to the polling URL handed over by the caller.
 */
package com.calvafen.mobile.consumer.v2.checkout.paypal;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.common.base.Optional;
import com.calvafen.mobile.consumer.login.SessionManager;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiClient;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CartRequestV2;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.paypal.InitPaypalResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.paypal.StatusPaypalResponse;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

public class PaypalRequests {

    /**
     * Sets, so a tag returned twice is kept once.
     */
    private final Set<String> initRequests = new HashSet<>();
    private final Set<String> statusRequests = new HashSet<>();

    @Inject
    public PaypalRequests() {
    }

    public void requestInit(CartRequestV2 request, Response.Listener<InitPaypalResponse> listener,
                            ApiCallback errorListener) {
        final String url = "v1/paypal/express/init";
        String req = ApiClient.enqueue(url, request, url, listener, errorListener,
                InitPaypalResponse.class, true, Optional.absent());
        initRequests.add(req);
    }

    /**
     * The four ids go into the POST body params, and SessionManager headers are attached. A null
     * argument is put into the map as a null value.
     */
    public void requestStatus(String url, String customerId, String cartId, String session,
                              String orderId, Response.Listener<StatusPaypalResponse> listener,
                              ApiCallback errorListener) {
        Map<String, Object> params = new HashMap<>();
        params.put("customerId", customerId);
        params.put("cartId", cartId);
        params.put("session", session);
        params.put("orderId", orderId);
        String req = ApiClient.enqueueWithParams(params, url, listener, errorListener,
                StatusPaypalResponse.class, true,
                SessionManager.getHeaders(), Request.Method.POST);
        statusRequests.add(req);
    }
}
