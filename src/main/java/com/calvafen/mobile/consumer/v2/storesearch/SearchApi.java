/*
 * Thin wrapper that sends city autocomplete and store search queries through ApiClient. Each
 * request passes the endpoint string as both path and key, the given params, the success and error
 * callbacks, the Gson response class, and no auth key. searchStores and searchStoresNearby issue
 * identical requests and differ only in name, so the caller decides the endpoint and parameters.
 */
package com.calvafen.mobile.consumer.v2.storesearch;

import com.google.common.base.Optional;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiClient;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiSuccessListener;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CityAutocompleteResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.StoreSearchResponse;

import java.util.Map;

import javax.inject.Inject;

public class SearchApi {
    @Inject
    public SearchApi() {
    }

    public void searchCities(Map<String, String> params,
                             ApiSuccessListener<CityAutocompleteResponse> callback,
                             ApiCallback errorCallback) {
        // The endpoint is fixed here, and the caller's params map is passed on unchanged.
        ApiClient.request("cityautocomplete",
                params,
                "cityautocomplete",
                callback,
                errorCallback,
                CityAutocompleteResponse.class,
                true, Optional.<String>absent());
    }

    public void searchStores(String endpoint, Map<String, String> params,
                             ApiSuccessListener<StoreSearchResponse> callback,
                             ApiCallback errorCallback) {
        ApiClient.request(endpoint,
                params,
                endpoint,
                callback,
                errorCallback,
                StoreSearchResponse.class,
                true,
                Optional.<String>absent());
    }

    public void searchStoresNearby(String endpoint, Map<String, String> params,
                                   ApiSuccessListener<StoreSearchResponse> callback,
                                   ApiCallback errorCallback) {
        ApiClient.request(endpoint,
                params,
                endpoint,
                callback,
                errorCallback,
                StoreSearchResponse.class,
                true,
                Optional.<String>absent());
    }
}
