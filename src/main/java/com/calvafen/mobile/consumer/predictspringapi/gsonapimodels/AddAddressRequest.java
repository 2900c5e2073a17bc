package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.gson.annotations.SerializedName;

/**
 * Body of an address added to the customer's address book.
 */
public class AddAddressRequest {

    @SerializedName("address")
    private final CustomerAddressModel address;

    public AddAddressRequest(CustomerAddressModel address) {
        this.address = address;
    }
}
