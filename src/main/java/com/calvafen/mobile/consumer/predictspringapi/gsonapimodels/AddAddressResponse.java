package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer's address book. The list is mutable and never null.
 */
public class AddAddressResponse {

    @SerializedName("addressList")
    private List<CustomerAddressModel> addressList = new ArrayList<>();

    public AddAddressResponse() {
    }

    /**
     * Holds a copy of the given list; null gives an empty one.
     */
    public AddAddressResponse(List<CustomerAddressModel> addressList) {
        if (addressList != null) {
            this.addressList.addAll(addressList);
        }
    }

    public List<CustomerAddressModel> getAddressList() {
        if (addressList == null) {
            addressList = new ArrayList<>();
        }
        return addressList;
    }
}
