package com.calvafen.mobile.consumer.v2.collection;

import com.calvafen.mobile.consumer.v2.data.base.ApiRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the CollectionManager one CollectionRequester per customer, kept so that the requests it
 * records can be cancelled later through the same object.
 */
public final class CollectionRequestFactory {

    private static final Map<String, CollectionRequester> requesters = new HashMap<>();

    private CollectionRequestFactory() {
    }

    /**
     * The requester of the customer, or null for a service other than CollectionManager.
     */
    public static synchronized ApiRequest getRequester(String customerId, Class<?> serviceClass) {
        if (!CollectionManager.class.isAssignableFrom(serviceClass)) {
            return null;
        }
        CollectionRequester requester = requesters.get(customerId);
        if (requester == null) {
            requester = new CollectionRequester(customerId);
            requesters.put(customerId, requester);
        }
        return requester;
    }
}
