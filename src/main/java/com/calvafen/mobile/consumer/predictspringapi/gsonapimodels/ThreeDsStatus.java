package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the payment status check after 3-D Secure: the status ("APPROVED", "PENDING", or
 * anything else for declined) and the order it belongs to.
 */
public class ThreeDsStatus {

    @SerializedName("status")
    private String status;

    @SerializedName("orderId")
    private String orderId;

    public String getStatus() {
        return status;
    }

    public String getOrderId() {
        return orderId;
    }
}
