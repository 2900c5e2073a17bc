package com.calvafen.mobile.consumer.v2.domain.facade.notify;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to an e-mail back-in-stock request; the message, when present, is shown.
 */
public class NotifyResponse {
    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }
}
