package com.calvafen.mobile.consumer.predictspringapi.network;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Passes a raw JSON response on to the caller's listener, noting which request it answers.
 */
public class JsonResponseListener implements Response.Listener<JSONObject> {
    private static final String TAG = "ApiClient";

    private final String tag;
    private final Response.Listener<JSONObject> listener;

    public JsonResponseListener(String tag, Response.Listener<JSONObject> listener) {
        this.tag = tag;
        this.listener = listener;
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.d(TAG, "Response for " + tag);
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
