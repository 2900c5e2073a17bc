package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.paypal;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the PayPal express init: the PayPal page to open, and the URL and ids with which the
 * order status is polled.
 */
public class InitPaypalResponse {

    @SerializedName("pollingUrl")
    private String pollingUrl;

    @SerializedName("customerId")
    private String customerId;

    @SerializedName("cartId")
    private String cartId;

    @SerializedName("orderId")
    private String orderId;

    @SerializedName("redirectUrl")
    private String redirectUrl;

    public String getPollingUrl() {
        return pollingUrl;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getCartId() {
        return cartId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }
}
