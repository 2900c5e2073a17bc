package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Outcome of an address verification: status VERIFIED, CORRECTED (with the suggested addresses
 * in addressList) or INVALID.
 */
public class AddressVerifyResponse {

    @SerializedName("status")
    private String status;

    @SerializedName("addressList")
    private List<CustomerAddressModel> addressList;

    public String getStatus() {
        return status;
    }

    /**
     * Never null.
     */
    public List<CustomerAddressModel> getAddressList() {
        return addressList != null ? addressList : new ArrayList<CustomerAddressModel>();
    }
}
