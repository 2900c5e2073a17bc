/*
 * The setters let the app build a reward to send, but only the id and value can be read back.
 * value is a primitive double, so a reply without it reads as 0.0, and the name and type come back
 * from JSON only into fields nothing here returns.
 */
package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.gson.annotations.SerializedName;

/**
 * A loyalty reward applied to the cart. rewardType is the profile's redemption type ("POINTS",
 * "CREDIT", "DOLLAR_VALUE").
 */
public class DollarReward {

    @SerializedName("name")
    private String name;

    @SerializedName("rewardId")
    private String rewardId;

    @SerializedName("rewardType")
    private String rewardType;

    @SerializedName("value")
    private double value;

    public void setName(String name) {
        this.name = name;
    }

    public String getRewardId() {
        return rewardId;
    }

    public void setRewardId(String rewardId) {
        this.rewardId = rewardId;
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
