package com.calvafen.mobile.consumer.v2.domain.facade.notifyme;

import com.android.volley.Response;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.v2.data.api.notifyme.NotifyMeClient;
import com.calvafen.mobile.consumer.v2.data.product.notifyme.NotifyMeResponse;
import com.calvafen.mobile.consumer.v2.domain.facade.notify.NotifyResponse;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Back-in-stock notifications. The ids of the products the customer follows are fetched once and
 * kept until clear(), which the splash calls when it reloads the config, or until a new
 * subscription makes them stale.
 */
public class NotifyMeFacade {
    private final NotifyMeClient client;
    private Set<String> subscriptions;
    private int generation;

    public NotifyMeFacade(NotifyMeClient client) {
        this.client = client;
    }

    public void clear() {
        subscriptions = null;
    }

    /**
     * The listener gets the followed product ids, or null when they could not be fetched.
     */
    public void fetchSubscriptions(final Response.Listener<Set<String>> listener) {
        if (subscriptions != null) {
            listener.onResponse(subscriptions);
            return;
        }
        final int requested = generation;
        client.fetchSubscriptions(ids -> {
            Set<String> fetched = Collections.unmodifiableSet(
                    ids == null ? new HashSet<String>() : new HashSet<>(Arrays.asList(ids)));
            if (requested == generation) {
                subscriptions = fetched;
            }
            listener.onResponse(fetched);
        }, new ApiCallback() {
            @Override
            public void onError(ApiError error) {
                listener.onResponse(null);
            }

            @Override
            public void onFailure(ApiError error) {
                listener.onResponse(null);
            }
        });
    }

    /**
     * Follows the product for the signed-in customer; the kept ids are dropped so the next fetch
     * includes it.
     */
    public void subscribe(String productId, final Response.Listener<NotifyMeResponse> listener,
                          ApiCallback callback) {
        client.subscribe(productId, response -> {
            subscriptions = null;
            generation++;
            listener.onResponse(response);
        }, callback);
    }

    public void requestNotification(String email, String productId,
                                    Response.Listener<NotifyResponse> listener, ApiCallback callback) {
        client.requestNotification(email, productId, listener, callback);
    }
}
