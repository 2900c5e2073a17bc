package com.calvafen.mobile.consumer.v2.data.product.notifyme;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to following a product for back-in-stock news; the message, when present, is shown.
 */
public class NotifyMeResponse {
    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }
}
