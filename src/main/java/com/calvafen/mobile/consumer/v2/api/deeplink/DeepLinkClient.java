/*
 * Resolves a web link into a ResolvedLink by sending it as the "webLink" parameter to the v2 deep
 * link endpoint with the session auth token, and keeps the request id that ApiClient returns.
 */
package com.calvafen.mobile.consumer.v2.api.deeplink;

import com.android.volley.Response;
import com.calvafen.mobile.consumer.login.SessionManager;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class DeepLinkClient {
    /**
     * Holds at most one id, because each new request replaces the id of the one before it.
     */
    private final List<String> pendingRequests = new ArrayList<>();

    @Inject
    public DeepLinkClient() {
    }

    public void requestDeepLink(String link, Response.Listener<ResolvedLink> listener, ApiCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("webLink", link);

        String path = "v2/url/deeplink";
        String requestId = ApiClient.request(path, params, path, listener, callback, ResolvedLink.class, true,
                SessionManager.getAuthToken());
        // Clearing the list before adding keeps only the latest request's id, so an earlier
        // request's id is dropped once a new one starts.
        pendingRequests.clear();
        pendingRequests.add(requestId);
    }
}
