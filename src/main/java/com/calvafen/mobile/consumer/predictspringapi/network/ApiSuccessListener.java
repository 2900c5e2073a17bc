package com.calvafen.mobile.consumer.predictspringapi.network;

import android.app.Activity;

import com.android.volley.Response;

/**
 * Passes a response on to the wrapped listener only while the activity that asked for it is still
 * alive, so a reply that arrives after the screen closed does not touch its views. Without an
 * activity every response is passed on.
 */
public class ApiSuccessListener<T> implements Response.Listener<T> {
    private final Activity activity;
    private final Response.Listener<T> listener;

    public ApiSuccessListener(Activity activity, Response.Listener<T> listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onResponse(T response) {
        if (listener == null) {
            return;
        }
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return;
        }
        listener.onResponse(response);
    }
}
