package com.calvafen.mobile.consumer.predictspringapi.error;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the "errors" list a cart reply can carry.
 */
public class ApiError2 {
    @SerializedName("code")
    private String code;

    @SerializedName("message")
    private String message;
}
