package com.calvafen.mobile.consumer.v2.data.base;

import com.android.volley.Response;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;

/**
 * Sends the backend calls of one BaseApiService for one customer (or for a guest), and keeps the
 * tags of the requests it starts so they can be cancelled.
 *
 * <p>Implementations name the fetch and cancel calls in different ways (fetch, fetchAddresses or
 * fetchInbox; cancel, cancelAll or cancelRequests) and override only the one they have. The
 * defaults pass each name on to the next, so whichever name a caller uses reaches the one that
 * is implemented.
 */
public interface ApiRequest<T> {

    /**
     * Fetches the service's data from the backend.
     */
    default void fetch(Response.Listener<T> listener, ApiCallback callback) {
        fetchAddresses(listener, callback);
    }

    default void fetchAddresses(Response.Listener<T> listener, ApiCallback callback) {
        fetchInbox(listener, callback);
    }

    default void fetchInbox(Response.Listener<T> listener, ApiCallback callback) {
    }

    /**
     * Cancels the pending requests started through this object.
     */
    default void cancel() {
        cancelAll();
    }

    default void cancelAll() {
        cancelRequests();
    }

    default void cancelRequests() {
    }
}
