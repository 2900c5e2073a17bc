package com.calvafen.mobile.consumer.v2.api.deeplink;

import com.google.gson.annotations.SerializedName;

/**
 * The app link a web link resolves to; the url may be percent-encoded and is null when the web
 * link has no app destination.
 */
public class ResolvedLink {

    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
