package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the city autocomplete call: the names of the cities that match the typed prefix. A
 * reply without "cities" reads as an empty list.
 */
public class CityAutocompleteResponse {

    @SerializedName("cities")
    private List<String> cities;

    public List<String> getCities() {
        return cities != null ? cities : new ArrayList<String>();
    }
}
