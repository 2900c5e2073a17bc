package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

/**
 * One loyalty transaction: its API date, description (the store or channel), point status
 * ("PENDING", "EARNED"...), points and purchase amount. Points and amount are null when the
 * transaction has none.
 */
public class LoyaltyActivityModel {

    @SerializedName("date")
    private String date;

    @SerializedName("description")
    private String description;

    @SerializedName("pointStatus")
    private String pointStatus;

    @SerializedName("points")
    private Integer points;

    @SerializedName("amount")
    private BigDecimal amount;

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public String getPointStatus() {
        return pointStatus;
    }

    public Integer getPoints() {
        return points;
    }

    public BigDecimal getAmount() {
        return amount;
    }
}
