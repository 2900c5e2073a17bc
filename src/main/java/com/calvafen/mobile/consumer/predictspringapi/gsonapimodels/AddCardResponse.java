package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer's saved payment cards, as the card calls answer them, with the addresses the
 * cards' billing address ids refer to.
 */
public class AddCardResponse {

    @SerializedName("cardList")
    private List<CustomerCardModel> cardList;

    @SerializedName("addressList")
    private List<CustomerAddressModel> addressList;

    public AddCardResponse() {
        this.cardList = new ArrayList<>();
    }

    public AddCardResponse(List<CustomerCardModel> cardList, List<CustomerAddressModel> addressList) {
        this.cardList = cardList;
        this.addressList = addressList;
    }

    /**
     * Never null: an answer without cards gives an empty list.
     */
    public List<CustomerCardModel> getCardList() {
        if (cardList == null) {
            cardList = new ArrayList<>();
        }
        return cardList;
    }

    /**
     * Null when the answer carried no addresses.
     */
    public List<CustomerAddressModel> getAddressList() {
        return addressList;
    }
}
