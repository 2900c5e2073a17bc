package com.calvafen.mobile.consumer.v2.data.base;

import com.android.volley.Response;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.v2.data.core.ApiContext;

/**
 * A facade that keeps the last backend reply of one kind (wishlist, addresses, collections,
 * inbox) in memory as T, and sends its calls through the ApiRequest that the ApiContext gives for
 * the service and a customer id.
 *
 * <p>The cached reply is reachable under two names, data and response, and the context under
 * apiContext and requestRegistry; subclasses use one name or the other. This class always writes
 * both names together, so each subclass sees the same value under the name it uses.
 */
public abstract class BaseApiService<T> {

    protected final ApiContext apiContext;
    protected final ApiContext requestRegistry;

    protected T data;
    protected T response;

    public BaseApiService(ApiContext apiContext) {
        this.apiContext = apiContext;
        this.requestRegistry = apiContext;
    }

    /**
     * Forgets the cached reply, as on sign-out, so nothing of the previous user is shown.
     */
    public void clear() {
        synchronizeData(null);
    }

    /**
     * Called before a request that changes the backend data: the cached reply is dropped, since
     * it is stale once the change is sent, and the next fetch reads it again.
     */
    protected void prepare() {
        synchronizeData(null);
    }

    /**
     * Replaces the cached reply.
     */
    protected void synchronizeData(T data) {
        this.data = data;
        this.response = data;
    }

    /**
     * Fetches the data of the customer (null for a guest) from the backend. The reply replaces
     * the cache before the listener gets it; errors go to the callback and leave the cache as it
     * was. Nothing is sent if the context has no request object for this service.
     */
    @SuppressWarnings("unchecked")
    public void fetch(String id, final Response.Listener<T> listener, ApiCallback callback) {
        ApiRequest<T> request = apiContext.getRequest(id, getClass());
        if (request == null) {
            return;
        }
        request.fetch(result -> {
            synchronizeData(result);
            if (listener != null) {
                listener.onResponse(result);
            }
        }, callback);
    }
}
