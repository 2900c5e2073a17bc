package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.gson.annotations.SerializedName;

/**
 * The points activity card of the loyalty layout ("activity"): the fonts of its header and
 * transaction rows and the message shown without transactions. Missing fonts are unstyled and a
 * missing message is empty.
 */
public class CustomerLoyaltyRecords {

    @SerializedName("activityHeaderFont")
    private TextStylesModel activityHeaderFont = new TextStylesModel();

    @SerializedName("transactionTypeFont")
    private TextStylesModel transactionTypeFont = new TextStylesModel();

    @SerializedName("transactionDateFont")
    private TextStylesModel transactionDateFont = new TextStylesModel();

    @SerializedName("transactionPointsFont")
    private TextStylesModel transactionPointsFont = new TextStylesModel();

    @SerializedName("noTransactionMsg")
    private String noTransactionMsg = "";

    @SerializedName("noTransactionMsgFont")
    private TextStylesModel noTransactionMsgFont = new TextStylesModel();

    public TextStylesModel getActivityHeaderFont() {
        return activityHeaderFont;
    }

    public TextStylesModel getTransactionTypeFont() {
        return transactionTypeFont;
    }

    public TextStylesModel getTransactionDateFont() {
        return transactionDateFont;
    }

    public TextStylesModel getTransactionPointsFont() {
        return transactionPointsFont;
    }

    public String getNoTransactionMsg() {
        return noTransactionMsg;
    }

    public TextStylesModel getNoTransactionMsgFont() {
        return noTransactionMsgFont;
    }
}
