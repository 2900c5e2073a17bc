package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of an inbox change (status or delete): "success" when it was applied.
 */
public class MessageInboxUpdateResponse {

    @SerializedName("status")
    private String status;

    public String getStatus() {
        return status;
    }
}
