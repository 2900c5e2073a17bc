package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.gson.annotations.SerializedName;

/**
 * Who picks the order up in the store. Sent inside the shipping address when store pickup is
 * chosen; fields left null are not sent.
 */
public class StorePickUpDetailsModel {

    @SerializedName("firstName")
    public String firstName;

    @SerializedName("lastName")
    public String lastName;

    @SerializedName("email")
    public String email;

    @SerializedName("phone")
    public String phone;
}
