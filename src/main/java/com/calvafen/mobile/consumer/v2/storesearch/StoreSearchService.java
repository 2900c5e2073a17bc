/*
 * Builds query parameters for city suggestions and store searches and forwards them to SearchApi.
 * Both store searches pick the endpoint the same way: with a product id they query v1/store and
 * send that id; otherwise they query storesearch and send the application's merchant id. The
 * by-query variant searches by a location string, and the by-location variant by latitude and
 * longitude.
 */
package com.calvafen.mobile.consumer.v2.storesearch;

import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiSuccessListener;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CityAutocompleteResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.StoreSearchResponse;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class StoreSearchService {
    private final SearchApi searchApi;

    @Inject
    public StoreSearchService(SearchApi searchApi) {
        this.searchApi = searchApi;
    }

    /**
     * limit is sent as decimal text, so 5 becomes "5"; query is sent unaltered as the prefix
     * value.
     */
    public void getCitySuggestions(String query, int limit,
                             ApiSuccessListener<CityAutocompleteResponse> callback,
                             ApiCallback errorCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("prefix", query);
        params.put("limit", Integer.toString(limit));
        searchApi.searchCities(params, callback, errorCallback);
    }

    public void searchStoresByQuery(boolean shipToStoreOnly, String location,
                             String productId, ApiSuccessListener<StoreSearchResponse> callback,
                             ApiCallback errorCallback) {
        // shipToStoreOnly is sent as the "shiptostoreonly" value, as "true" or "false".
        Map<String, String> params = new HashMap<>();
        // The location is put into the map as given, even when it is null.
        params.put("location", location);
        params.put("shiptostoreonly", shipToStoreOnly ? "true" : "false");
        String endpoint = "storesearch";

        // Determine API for product-specific or general merchant store search
        if (productId!= null) {
            // Only a null productId selects the merchant-wide search; an empty string still goes
            // to v1/store.
            endpoint = "v1/store";
            params.put("productId", productId);
        } else {
            // General store search uses the app's merchant id
            params.put("merchantID", CalvaFenApplication.getInstance().merchantId);
        }
        searchApi.searchStores(endpoint, params, callback, errorCallback);
    }

    public void searchStoresByLocation(boolean shipToStoreOnly,
                                   double latitude, double longitude,
                                   String productId,
                                   ApiSuccessListener<StoreSearchResponse> callback,
                                   ApiCallback errorCallback) {
        final Map<String, String> params = new HashMap<String, String>();
        // String.valueOf uses Java's double formatting, so 37.5 becomes "37.5" and 0.0001 becomes
        // "1.0E-4".
        params.put("lat", String.valueOf(latitude));
        params.put("long", String.valueOf(longitude));
        params.put("shiptostoreonly", shipToStoreOnly ? "true" : "false");
        String endpoint = "storesearch";

        // Determine API for product-specific or general merchant store search
        if (productId != null) {
            endpoint = "v1/store";
            params.put("productId", productId);
        } else {
            // General store search uses the app's merchant id
            params.put("merchantID", CalvaFenApplication.getInstance().merchantId);
        }
        // Goes through searchStoresNearby, which sends the same kind of request as searchStores.
        searchApi.searchStoresNearby(endpoint, params, callback, errorCallback);
    }
}
