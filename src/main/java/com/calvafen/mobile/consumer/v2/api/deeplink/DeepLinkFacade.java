/*
 * Passes deep link lookups unchanged to the DeepLinkClient it is built with, adding no logic of
 * its own.
 */
package com.calvafen.mobile.consumer.v2.api.deeplink;

import com.android.volley.Response;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;

public class DeepLinkFacade {
    private final DeepLinkClient client;

    public DeepLinkFacade(DeepLinkClient client) {
        this.client = client;
    }

    public void fetchDeepLink(String link, Response.Listener<ResolvedLink> responseListener, ApiCallback callback) {
        client.requestDeepLink(link, responseListener, callback);
    }
}
