package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of loyalty point activity. nextStartMonth is the startMonth to ask for the next, older
 * page; -1 (also when the key is missing) means there is none.
 */
public class TransactionModel {

    @SerializedName("activityList")
    private List<LoyaltyActivityModel> activityList = new ArrayList<>();

    @SerializedName("nextStartMonth")
    private int nextStartMonth = -1;

    public List<LoyaltyActivityModel> getActivityList() {
        return activityList;
    }

    public int getNextStartMonth() {
        return nextStartMonth;
    }
}
