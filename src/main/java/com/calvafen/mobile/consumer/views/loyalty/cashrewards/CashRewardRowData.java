package com.calvafen.mobile.consumer.views.loyalty.cashrewards;

/**
 * The three cells of a cash reward row: issue date, what it is redeemable for, and amount.
 */
public class CashRewardRowData {

    private final String issued;
    private final String redeemable;
    private final String amount;

    public CashRewardRowData(String issued, String redeemable, String amount) {
        this.issued = issued;
        this.redeemable = redeemable;
        this.amount = amount;
    }

    public String getIssued() {
        return issued;
    }

    public String getRedeemable() {
        return redeemable;
    }

    public String getAmount() {
        return amount;
    }
}
