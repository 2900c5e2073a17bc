package com.calvafen.mobile.consumer.v2.collection;

import com.android.volley.Response;
import com.calvafen.mobile.consumer.deeplink.CollectionLink;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.v2.data.core.ApiContext;
import com.calvafen.mobile.consumer.v2.data.base.ApiRequest;
import com.calvafen.mobile.consumer.v2.data.base.BaseApiService;
import com.calvafen.mobile.consumer.v2.collection.model.CollectionItem;
import com.calvafen.mobile.consumer.v2.collection.model.CollectionOverview;
import com.calvafen.mobile.consumer.v2.collection.request.CollectionRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Creates, updates and deletes the collections of a customer.
 */
public class CollectionManager extends BaseApiService<CollectionOverview> {

    /**
     * The context is passed to BaseApiService, whose prepare() every request method below calls
     * before looking up a requester.
     */
    public CollectionManager(final ApiContext context) {
        super(context);
    }

    /**
     * Deletes the collection with the given id.
     *
     * @param customerId the customer id
     */
    public void deleteCollection(
            final String customerId,
            final String id, Response.Listener<CollectionOverview> listener, ApiCallback callback) {
        prepare();

        // The requester is looked up per customer. The call goes out only when it is a
        // CollectionRequester; for any other ApiRequest type nothing is sent and neither listener
        // nor callback runs.
        final ApiRequest requester =  CollectionRequestFactory.getRequester(customerId, getClass());
        if (requester instanceof CollectionRequester) {
            ((CollectionRequester)requester).deleteCollection(customerId, id, listener, callback);
        }
    }

    public void updateCollection(final String customerId, List<String> removedItemsIds,
                                 final CollectionItem collection,
                                 List<String> coverImages,
                                 Response.Listener<CollectionOverview> listener, ApiCallback callback) {
        prepare();

        // The item list lives in the deep link as comma-separated ids, so removed items are cut
        // out of that text before sending. For example, removing "b" from "a,b,c" gives "a,c".
        String deepLink = removeEntries(removedItemsIds, collection.getDeepLink());

        // The name argument is null because CollectionRequest takes the name from the existing
        // collection whenever one is given.
        CollectionRequest request = new CollectionRequest(collection, customerId, "CUSTOMER", deepLink, coverImages, null);

        final ApiRequest requester =  CollectionRequestFactory.getRequester(customerId, getClass());
        if (requester instanceof CollectionRequester) {
            ((CollectionRequester)requester).updateCollection(collection.getId(), request, listener, callback);
        }
    }

    /**
     * Creates a collection when collection is null and updates it otherwise. When a collection is
     * given, itemsIds must not be null, because every id in it is checked against the current
     * link.
     */
    public void saveCollection(final String customerId, String name, List<String> itemsIds, Set<String> removedItemsIds,
                               final List<String> outfitImages,
                               final CollectionItem collection, final Response.Listener<CollectionOverview> listener,
                               final ApiCallback callback) {

        String deepLink;

        if(collection == null){
            CollectionLink collectionLink;
            // A null id list still produces a link, built from an empty list.
            if(itemsIds == null) {
                collectionLink = new CollectionLink(new ArrayList<String>());
            } else {
                collectionLink = new CollectionLink(itemsIds);
            }
            deepLink = collectionLink.toUri().toString();
        } else {
            String base = collection.getDeepLink();
            if(removedItemsIds != null){
                base = removeEntries(removedItemsIds, base);
            }
            StringBuilder string = new StringBuilder();


            //Add new unique id's
            for(String id : itemsIds){
                // Ids already present in the link as whole entries (between "=" or "," and "," or
                // the end) are not appended a second time; "P1" is not present in "ids=P10".
                if(Arrays.asList(base.split("[=,]")).contains(id)){
                    continue;
                }
                string.append(id).append(",");
            }


            String newItems = string.toString();
            if(!newItems.isEmpty()){
                //Append the new ids, adding a separating comma only if the current link does not already end with one.
                if(!base.isEmpty() && base.substring(base.length() -1).equals(",")){
                    base += newItems;
                } else {
                    // For example, "a,b" plus "c," becomes "a,b,c,". The appended ids always end
                    // with a comma.
                    base += ","+ newItems;
                }
            }

            deepLink = base;
        }

        // outfitImages become the cover images. name only takes effect for a new collection, since
        // an existing item's own name wins.
        CollectionRequest request = new CollectionRequest(collection, customerId, "CUSTOMER", deepLink, outfitImages, name);

        // Runs after the request body is built and before either request is sent.
        prepare();

        //Create a new collection
        if(collection == null) {
            final ApiRequest requester = CollectionRequestFactory.getRequester(customerId, getClass());
            if (requester instanceof CollectionRequester) {
                ((CollectionRequester)requester).createCollection(request, listener, callback);
            }
        } else {
            //Update a collection
            final ApiRequest requester = CollectionRequestFactory.getRequester(customerId, getClass());
            if (requester instanceof CollectionRequester) {
                ((CollectionRequester)requester).updateCollection(collection.getId(), request, listener, callback);
            }
        }

    }

    /**
     * Tries each id with its trailing comma first, so the separator goes with it. An id with no
     * comma after it, the last one, is removed bare: "a,b,c" without "c" gives "a,b,". Only whole
     * entries (starting the text or after "=" or ",") match, and the id is taken literally, so
     * removing "P1" leaves "P10". An empty id collection returns base unchanged.
     */
    private String removeEntries(Collection<String> removedItemsIds, String base) {
        for(String id : removedItemsIds){
            String entry = "(?<=^|[=,])" + Pattern.quote(id);
            String comma = entry + ",";
            if(Pattern.compile(comma).matcher(base).find()){
                base = base.replaceAll(comma,"");
            } else {
                base = base.replaceAll(entry + "$","");
            }
        }
        return base;
    }


    /**
     * Fetches the customer's collections, which then replace the cached ones.
     */
    public void getCollections(String customerId, Response.Listener<CollectionOverview> listener, ApiCallback callback) {
        fetch(customerId, listener, callback);
    }

    public void fetchCollections(String customerId, Response.Listener<CollectionOverview> listener, ApiCallback callback) {
        fetch(customerId, listener, callback);
    }

    public void cancelRequests(String customerId){

        final ApiRequest requester =  CollectionRequestFactory.getRequester(customerId, getClass());
        // Cancels through the ApiRequest interface, without the CollectionRequester check the
        // other methods use.
        requester.cancel();
    }

}
