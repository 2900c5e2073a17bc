package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.loyalty;

import com.google.gson.annotations.SerializedName;

/**
 * A cash reward of the loyalty profile. The cart answer lists the applied ones, and the app sends
 * them back with the next cart request.
 */
public class LoyaltyCashRewards {

    @SerializedName("description")
    private String description;

    @SerializedName("displayText")
    private String displayText;

    /**
     * As the API writes dates; CalvaFenApplication.formatDate shows it.
     */
    @SerializedName("issueDate")
    private String issueDate;

    public String getDescription() {
        return description;
    }

    public String getDisplayText() {
        return displayText;
    }

    public String getIssueDate() {
        return issueDate;
    }
}
