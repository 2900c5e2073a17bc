/*
 * Issues the collection network calls for one author through ApiClient: a fetch of that author's
 * collections, plus delete, update (PUT) and create (POST) of single collections. Each call stores
 * the request id that ApiClient returns in a list for its kind, and cancel or cancelRequests walks
 * all four lists to cancel them. Only fetch reads the stored author id. Delete takes the customer
 * id as an argument, and update and create carry the author inside the CollectionRequest body.
 */
package com.calvafen.mobile.consumer.v2.collection;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.common.base.Optional;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiClient;
import com.calvafen.mobile.consumer.login.SessionManager;
import com.calvafen.mobile.consumer.v2.data.base.ApiRequest;
import com.calvafen.mobile.consumer.v2.collection.model.CollectionOverview;
import com.calvafen.mobile.consumer.v2.collection.request.CollectionRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionRequester implements ApiRequest<CollectionOverview> {

    /**
     * Author that the fetch query is built for; set by the constructor and replaceable through
     * setAuthorId, which changes only fetches started afterwards.
     */
    private String authorId;

    /**
     * Holds request ids from fetch; the next three lists hold ids from delete, update and create.
     * Ids are only appended here, so each list grows with every call made through this instance.
     */
    private final List<String> allRequests = new ArrayList<>();
    private final List<String> deleteRequests = new ArrayList<>();
    private final List<String> updateRequests = new ArrayList<>();
    private final List<String> createRequests = new ArrayList<>();

    public CollectionRequester(String customerId) {
        this.authorId = customerId;

    }

    @Override
    public void fetch(Response.Listener<CollectionOverview> listener, ApiCallback callback) {

        Map<String, String> params = new HashMap<>();
        params.put("authorID", authorId);
        params.put("authorType", "CUSTOMER");
        // Always asks for offset 0 with a limit of 20, so every fetch requests the same first
        // window.
        params.put("start", "0");
        params.put("limit", "20");

        final String endpoint = String.format("v2/collection");

        String requestId = ApiClient.get(
                endpoint,
                params, endpoint,
                listener, callback,
                CollectionOverview.class, true,
                SessionManager.getSession());
        allRequests.add(requestId);
    }
    void deleteCollection(String customerId, String collectionId, Response.Listener<CollectionOverview> listener, ApiCallback callback){

        HashMap<String, String> params = new HashMap<>();
        // The author goes in the query string of the DELETE, not in the empty params map:
        // collection "c7" for "u1" gives v2/collection/c7?authorID=u1&authorType=CUSTOMER.
        final String endpoint = String.format("v2/collection/%s?authorID=%s&authorType=%s", collectionId, customerId, "CUSTOMER");

        String requestId = ApiClient.request(
                Request.Method.DELETE,
                endpoint,
                Optional.fromNullable(params),
                endpoint,
                listener, callback,
                CollectionOverview.class, true,
                SessionManager.getSession());
        deleteRequests.add(requestId);
    }

    void updateCollection(String collectionId, CollectionRequest request, Response.Listener<CollectionOverview> listener, ApiCallback callback){

        final String endpoint = String.format("v2/collection/%s", collectionId);
        // The id in the path comes from the caller, not from the request object, and the whole
        // CollectionRequest is sent as the PUT body.
        String requestId = ApiClient.put(endpoint, request, endpoint, listener, callback, CollectionOverview.class, true,
                SessionManager.getSession());
        updateRequests.add(requestId);
    }

    void createCollection(CollectionRequest request, Response.Listener<CollectionOverview> listener, ApiCallback callback)  {

        final String endpoint = String.format("v2/collection");
        String requestId = ApiClient.post(endpoint, request, endpoint, listener, callback, CollectionOverview.class, true,
                SessionManager.getSession());
        createRequests.add(requestId);
    }

    /**
     * Cancels the fetch, delete, update and create requests started by this requester.
     */
    public void cancelRequests() {

        for(String requestId : allRequests){
            ApiClient.cancel(requestId);
        }

        for(String requestId : deleteRequests){
            ApiClient.cancel(requestId);
        }

        for(String requestId : updateRequests){
            ApiClient.cancel(requestId);
        }

        for(String requestId : createRequests){
            ApiClient.cancel(requestId);
        }

    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    @Override
    public void cancel() {
        // ApiRequest's cancel delegates here, so a caller that holds only the interface still
        // cancels all four kinds.
        cancelRequests();
    }
}
