/*
 * Sends the loyalty API calls for one customer id: transaction activity, point redemption, account
 * summary and profile lookup, each with the session auth token. Each returned request id goes into
 * a set for its kind, and cancelLoyalty cancels every id in all four sets. fetchActivity and
 * redeemPoints return false and send nothing when no user is logged in. fetchSummary and
 * lookupProfile send regardless, and lookupProfile always returns true.
 */
package com.calvafen.mobile.consumer.v2.api.loyalty;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.common.base.Optional;
import com.calvafen.mobile.consumer.login.SessionManager;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiClient;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LoyaltyActivityResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LoyaltyProfileModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LoyaltyResponse;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.json.JSONObject;

public class LoyaltyClient {
    /**
     * Sets rather than lists, so an id that ApiClient returns more than once is stored only once.
     */
    private final Set<String> redeemRequests;
    private final Set<String> activityRequests;
    private final Set<String> summaryRequests;
    private final Set<String> lookupRequests;

    @Inject
    public LoyaltyClient() {
        redeemRequests = new HashSet<>();
        activityRequests = new HashSet<>();
        summaryRequests = new HashSet<>();
        lookupRequests = new HashSet<>();
    }

    public boolean fetchActivity(final String loyaltyId,
                                 int month,
                                 final Response.Listener<LoyaltyActivityResponse> responseListener,
                                 ApiCallback callback) {
        // A logged-out user gets false back and no request is made, so neither the listener nor
        // the callback is called.
        if (!SessionManager.isLoggedIn()) {
            return false;
        }
        // The month goes into the query string as a decimal, so loyaltyId "L1" with month 3 gives
        // "v1/loyalty/customer/L1/txnactivity?startMonth=3".
        String path = String.format("v1/loyalty/customer/%s/txnactivity?startMonth=%d", loyaltyId, month);
        // A GET with an absent body; the query string sits in the path itself.
        String requestId = ApiClient.requestWithMethod(Request.Method.GET, path, Optional.<String>absent(), path,
                responseListener, callback, LoyaltyActivityResponse.class, true, SessionManager.getAuthToken());
        activityRequests.add(requestId);
    return true;
}

    public boolean redeemPoints(final String loyaltyId,
                                final Map<String, String> fields,
                                final Response.Listener<LoyaltyResponse> listener,
                                ApiCallback callback) {
        if (!SessionManager.isLoggedIn()) {
            return false;
        }
        // A null map is replaced by an empty one, so the request is still sent, just with no
        // fields.
        Map<String, String> body = fields != null ? fields : new HashMap<>();

        String path = String.format("v1/loyalty/customer/%s/redeem", loyaltyId);
        String requestId = ApiClient.request(path, body, path, listener, callback, LoyaltyResponse.class,
                true, SessionManager.getAuthToken());
        redeemRequests.add(requestId);
        return true;
    }

    public void fetchSummary(final String loyaltyId,
                             final Response.Listener<LoyaltyResponse> listener,
                             ApiCallback callback) {
        String path = String.format("v1/loyalty/customer/%s", loyaltyId);
        Map<String, String> params = new HashMap<>();
        // The summary request always carries includeUsedOrExpiredRewards set to "true".
        params.put("includeUsedOrExpiredRewards", "true");
        String requestId = ApiClient.request(path, params, path, listener, callback,
                LoyaltyResponse.class, true,
                SessionManager.getAuthToken());
        summaryRequests.add(requestId);
    }

    public boolean lookupProfile(Map<String, Object> params,
                                 final Response.Listener<LoyaltyProfileModel> listener,
                                 ApiCallback callback) {
        String path = String.format("v1/loyaltyLookup");
        // The params map is turned into a JSON object string and sent as the POST body, so a map
        // with key "k" and value 1 gives {"k":1}.
        JSONObject postObj = new JSONObject(params);
        String requestId = ApiClient.requestWithMethod(Request.Method.POST, path, postObj.toString(), path, listener,
                callback, LoyaltyProfileModel.class, true, SessionManager.getAuthToken());
        lookupRequests.add(requestId);
        return true;
    }

    /**
     * Cancels every stored id of all four kinds: summary first, then redeem, activity and lookup.
     */
    public void cancelLoyalty() {
        for (String requestId : summaryRequests) {
            ApiClient.cancel(requestId);
        }

        for (String requestId : redeemRequests) {
            ApiClient.cancel(requestId);
        }

        for (String requestId : activityRequests) {
            ApiClient.cancel(requestId);
        }

        for (String requestId : lookupRequests) {
            ApiClient.cancel(requestId);
        }
    }
}
