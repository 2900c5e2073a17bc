/*
 * Reads the presets JSON through the parent class and also maps its "pdpProperties" object into
 * PdpProperties with Gson.
 */
package com.calvafen.mobile.consumer.ui.product.v2;

import com.google.gson.Gson;
import com.calvafen.mobile.consumer.helpers.PresetsConfig;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductPageConfig extends PresetsConfig {
    private PdpProperties pdpProperties;

     public  ProductPageConfig(MobileConfig config, JSONObject presetsConfig) {
        super(config, presetsConfig);

        try {
            // getJSONObject throws JSONException when the key is missing or is not an object. The
            // exception is swallowed, so pdpProperties stays null and the getter returns null.
            pdpProperties = new Gson().fromJson(presetsConfig.getJSONObject("pdpProperties").toString(),PdpProperties.class);
        } catch (JSONException e) {
        }
    }

    public  PdpProperties getPdpProperties(){
        return pdpProperties;
    }
}
