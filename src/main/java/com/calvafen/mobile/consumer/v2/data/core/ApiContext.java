package com.calvafen.mobile.consumer.v2.data.core;

import com.calvafen.mobile.consumer.v2.address.book.AddressBook;
import com.calvafen.mobile.consumer.v2.address.book.AddressRemoteSource;
import com.calvafen.mobile.consumer.v2.api.message.MessageInboxClient;
import com.calvafen.mobile.consumer.v2.api.message.MessageInboxStore;
import com.calvafen.mobile.consumer.v2.collection.CollectionManager;
import com.calvafen.mobile.consumer.v2.collection.CollectionRequestFactory;
import com.calvafen.mobile.consumer.v2.data.base.ApiRequest;
import com.calvafen.mobile.consumer.v2.product.WishlistApi;
import com.calvafen.mobile.consumer.v2.product.WishlistService;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives each BaseApiService the ApiRequest that sends its calls, one per service and customer id
 * (null for a guest). A request object is made on first use and kept, so the tags it records can
 * be cancelled later through the same object.
 */
public class ApiContext {

    private final Map<String, ApiRequest> requests = new HashMap<>();

    public ApiContext() {
    }

    /**
     * The request object of the service for the id, or null for a service that has none.
     */
    public synchronized ApiRequest getRequest(String id, Class<?> serviceClass) {
        String key = serviceClass.getName() + "#" + id;
        ApiRequest request = requests.get(key);
        if (request == null) {
            request = createRequest(id, serviceClass);
            if (request != null) {
                requests.put(key, request);
            }
        }
        return request;
    }

    public ApiRequest find(String id, Class<?> serviceClass) {
        return getRequest(id, serviceClass);
    }

    private static ApiRequest createRequest(String id, Class<?> serviceClass) {
        if (WishlistService.class.isAssignableFrom(serviceClass)) {
            return new WishlistApi(id);
        }
        if (AddressBook.class.isAssignableFrom(serviceClass)) {
            return new AddressRemoteSource(id);
        }
        if (MessageInboxStore.class.isAssignableFrom(serviceClass)) {
            return new MessageInboxClient();
        }
        if (CollectionManager.class.isAssignableFrom(serviceClass)) {
            return CollectionRequestFactory.getRequester(id, serviceClass);
        }
        return null;
    }
}
