package com.calvafen.mobile.consumer.views.loyalty.rewardhistory;

/**
 * The three cells of a reward history row: issue date, status and reward.
 */
public class RewardHistoryRowData {

    private final String issuedDate;
    private final String status;
    private final String reward;

    public RewardHistoryRowData(String issuedDate, String status, String reward) {
        this.issuedDate = issuedDate;
        this.status = status;
        this.reward = reward;
    }

    public String getIssuedDate() {
        return issuedDate;
    }

    public String getStatus() {
        return status;
    }

    public String getReward() {
        return reward;
    }
}
