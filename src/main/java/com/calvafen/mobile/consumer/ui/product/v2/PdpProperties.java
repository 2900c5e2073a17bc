package com.calvafen.mobile.consumer.ui.product.v2;

import com.google.gson.annotations.SerializedName;

/**
 * The "pdpProperties" object of the PDP layout options: the add-to-cart label and whether the
 * notify-me button works for products out of stock.
 */
public class PdpProperties {

    @SerializedName("addToCartText")
    private String addToCartText;

    @SerializedName("notifyMeEnabled")
    private boolean notifyMeEnabled;

    public String getAddToCartText() {
        return addToCartText;
    }

    public boolean isNotifyMeEnabled() {
        return notifyMeEnabled;
    }
}
