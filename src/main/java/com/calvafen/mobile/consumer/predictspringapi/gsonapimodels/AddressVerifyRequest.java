/*
 * Holds the single address to verify; call setAddress before serializing, since the field starts
 * null and nothing else sets it.
 */
package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.gson.annotations.SerializedName;

/**
 * Body of an address verification.
 */
public class AddressVerifyRequest {

    @SerializedName("address")
    private CustomerAddressModel address;

    public void setAddress(CustomerAddressModel address) {
        this.address = address;
    }
}
