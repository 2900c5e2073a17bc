package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of a store search: where the search was centred, and the stores found, nearest first. A
 * reply without "stores" reads as no stores; without "queryLocation" the location is null.
 */
public class StoreSearchResponse {

    @SerializedName("queryLocation")
    private LocationModel queryLocation;

    @SerializedName("stores")
    private List<StoreSearchResponseEntry> stores;

    public LocationModel getQueryLocation() {
        return queryLocation;
    }

    public List<StoreSearchResponseEntry> getStores() {
        if (stores == null) {
            stores = new ArrayList<>();
        }
        return stores;
    }
}
