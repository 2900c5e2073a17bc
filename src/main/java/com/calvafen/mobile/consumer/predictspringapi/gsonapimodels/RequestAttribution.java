package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import org.json.JSONObject;

/**
 * One entry of the config's "Attributions" list, kept as the config gives it.
 */
public class RequestAttribution {
    private final JSONObject json;

    public RequestAttribution(JSONObject json) {
        this.json = json;
    }
}
