/*
 * Gson fills one order of the customer from the API's JSON, and the code reads it back through
 * getters only. Fields without an initialiser are null when their key is missing, except where a
 * getter substitutes a value.
 */
package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * One order of the customer, as the order history and the order detail show it.
 */
public class OrderModel {

    @SerializedName("orderNo")
    private String orderNo;

    @SerializedName("orderDate")
    private String orderDate;

    @SerializedName("status")
    private String status;

    /**
     * A BigDecimal holds the amount exactly; it is null when the key is missing.
     */
    @SerializedName("total")
    private BigDecimal total;

    @SerializedName("shippingAddress")
    private CustomerAddressModel shippingAddress;

    /**
     * No initialiser, so it is null when missing; getItemList then builds a new empty list on each
     * call, so adding to that list leaves the model unchanged.
     */
    @SerializedName("itemList")
    private List<Item> itemList;

    public String getOrderNo() {
        return orderNo;
    }

    /**
     * In the API date format.
     */
    public String getOrderDate() {
        return orderDate;
    }

    public String getStatus() {
        return status;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public CustomerAddressModel getShippingAddress() {
        return shippingAddress;
    }

    /**
     * Never null.
     */
    public List<Item> getItemList() {
        return itemList != null ? itemList : new ArrayList<Item>();
    }

    /**
     * A line of the order.
     */
    public static class Item {

        /**
         * name and price are null and quantity is 0 when the keys are missing.
         */
        @SerializedName("name")
        private String name;

        @SerializedName("quantity")
        private int quantity;

        @SerializedName("price")
        private BigDecimal price;

        public String getName() {
            return name;
        }

        public int getQuantity() {
            return quantity;
        }

        public BigDecimal getPrice() {
            return price;
        }
    }
}
