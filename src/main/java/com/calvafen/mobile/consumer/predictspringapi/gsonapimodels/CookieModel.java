package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.gson.annotations.SerializedName;

/**
 * A cookie the login hands out for the web pages the app opens.
 */
public class CookieModel {

    @SerializedName("name")
    private String name;

    @SerializedName("value")
    private String value;

    @SerializedName("domain")
    private String domain;

    @SerializedName("path")
    private String path;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getDomain() {
        return domain;
    }

    public String getPath() {
        return path;
    }
}
