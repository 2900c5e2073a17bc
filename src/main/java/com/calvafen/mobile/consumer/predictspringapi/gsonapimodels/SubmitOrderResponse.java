package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.gson.annotations.SerializedName;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.checkout.RedirectDetails;

/**
 * Reply of an order submit. Some replies carry the order id only as order.orderNo. With 3-D
 * Secure the order is not finished: the bank page comes in redirectDetails and the result is
 * polled with referenceId.
 */
public class SubmitOrderResponse {

    @SerializedName("orderId")
    private String orderId;

    @SerializedName("order")
    private Order order;

    @SerializedName("is3DsEnabled")
    private boolean is3DsEnabled;

    @SerializedName("redirectDetails")
    private RedirectDetails redirectDetails;

    @SerializedName("referenceId")
    private String referenceId;

    public String getOrderId() {
        return orderId;
    }

    public Order getOrder() {
        return order;
    }

    public boolean is3DsEnabled() {
        return is3DsEnabled;
    }

    public RedirectDetails getRedirectDetails() {
        return redirectDetails;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public static class Order {
        @SerializedName("orderNo")
        private String orderNo;

        public String getOrderNo() {
            return orderNo;
        }
    }
}
