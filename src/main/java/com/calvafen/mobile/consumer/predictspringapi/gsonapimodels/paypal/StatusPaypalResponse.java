package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.paypal;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of a PayPal order status poll. "COMPLETED" carries the approval (token, payer id, payer
 * email); "CANCELED" ends the checkout; any other status means the payer is not done yet.
 */
public class StatusPaypalResponse {

    @SerializedName("status")
    private String status;

    @SerializedName("token")
    private String token;

    @SerializedName("payerId")
    private String payerId;

    @SerializedName("email")
    private String email;

    @SerializedName("orderId")
    private String orderId;

    public String getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public String getPayerId() {
        return payerId;
    }

    public String getEmail() {
        return email;
    }

    public String getOrderId() {
        return orderId;
    }
}
