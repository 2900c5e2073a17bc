package com.calvafen.mobile.consumer.network;

import com.android.volley.Response;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiClient;
import com.calvafen.mobile.consumer.predictspringapi.network.ErrorListenerWrapper;
import com.calvafen.mobile.consumer.predictspringapi.network.JsonApiRequest;
import com.calvafen.mobile.consumer.predictspringapi.network.JsonResponseListener;

import org.json.JSONObject;

/**
 * Fetches JSON documents that are not backend calls, such as layout files named by the config,
 * on the shared request queue. The URL may be absolute or relative to the backend. Errors are only
 * logged: the listener hears of successes alone.
 */
public class JsonRequestManager {
    private static JsonRequestManager instance;

    private JsonRequestManager() {
    }

    public static synchronized JsonRequestManager getInstance() {
        if (instance == null) {
            instance = new JsonRequestManager();
        }
        return instance;
    }

    public void requestJson(String url, Response.Listener<JSONObject> listener) {
        String fullUrl = ApiClient.buildUrl(url, null);
        JsonApiRequest request = new JsonApiRequest(fullUrl, null,
                new JsonResponseListener(fullUrl, listener),
                new ErrorListenerWrapper(fullUrl, null));
        request.setTag(fullUrl);
        ApiClient.getRequestQueue().add(request);
    }
}
