package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the loyalty activity call: one page of point transactions.
 */
public class LoyaltyActivityResponse {

    @SerializedName("transactions")
    private TransactionModel transactions;

    public TransactionModel getTransactions() {
        return transactions;
    }
}
