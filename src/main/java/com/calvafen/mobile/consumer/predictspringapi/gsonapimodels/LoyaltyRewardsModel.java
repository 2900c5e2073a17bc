package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A loyalty reward (coupon) of the customer: its code, amount in the app's currency, label,
 * description, API issue and expiry dates, and an optional image that replaces the text row when
 * imageOnly is set. Serializable, so it can travel in an intent to the coupon screen.
 */
public class LoyaltyRewardsModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("code")
    private String code = "";

    @SerializedName("amount")
    private double amount;

    @SerializedName("labelText")
    private String labelText = "";

    @SerializedName("description")
    private String description;

    @SerializedName("issueDate")
    private String issueDate;

    @SerializedName("expiryDate")
    private String expiryDate;

    @SerializedName("rewardImageURL")
    private String rewardImageURL;

    @SerializedName("imageOnly")
    private boolean imageOnly;

    public String getCode() {
        return code;
    }

    public double getAmount() {
        return amount;
    }

    public String getLabelText() {
        return labelText;
    }

    public String getDescription() {
        return description;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getRewardImageURL() {
        return rewardImageURL;
    }

    public boolean isImageOnly() {
        return imageOnly;
    }
}
