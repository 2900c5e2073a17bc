/*
 * Wraps the order history reply; getOrderList returns the parsed list, or a fresh empty list when
 * the JSON had no orderList.
 */
package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer's past orders, newest first.
 */
public class OrderHistoryResponse {

    @SerializedName("orderList")
    private List<OrderModel> orderList;

    /**
     * Never null.
     */
    public List<OrderModel> getOrderList() {
        return orderList != null ? orderList : new ArrayList<OrderModel>();
    }
}
