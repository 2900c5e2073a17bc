package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.gson.annotations.SerializedName;

/**
 * A promotion code as the cart answer reports it: whether it is shown to the user and, when it
 * could not be applied, why.
 */
public class Promotions {

    @SerializedName("code")
    private String code;

    @SerializedName("visible")
    private boolean visible;

    @SerializedName("errorMessage")
    private String errorMessage;

    public String getCode() {
        return code;
    }

    public boolean isVisible() {
        return visible;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
