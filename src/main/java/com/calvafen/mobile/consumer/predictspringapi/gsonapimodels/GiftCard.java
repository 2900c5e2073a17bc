package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

/**
 * A gift card on the cart. The app sends number and PIN; the cart answer brings the balance left
 * on the card, null until the backend has checked it.
 */
public class GiftCard {

    @SerializedName("cardNum")
    private String cardNum;

    @SerializedName("cardPin")
    private String cardPin;

    @SerializedName("balance")
    private BigDecimal balance;

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public void setCardPin(String cardPin) {
        this.cardPin = cardPin;
    }

    public BigDecimal getBalance() {
        return balance;
    }
}
