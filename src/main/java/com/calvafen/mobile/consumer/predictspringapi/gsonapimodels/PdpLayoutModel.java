package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.gson.annotations.SerializedName;

/**
 * The product page settings from the config's "PdpLayoutJSON" object.
 */
public class PdpLayoutModel {

    @SerializedName("addToCartButtonText")
    private String addToCartButtonText;

    @SerializedName("hideSocialSharingButton")
    private boolean hideSocialSharingButton;

    /**
     * Null when the layout gives no text.
     */
    public String getAddToCartButtonText() {
        return addToCartButtonText;
    }

    public boolean isHideSocialSharingButton() {
        return hideSocialSharingButton;
    }
}
