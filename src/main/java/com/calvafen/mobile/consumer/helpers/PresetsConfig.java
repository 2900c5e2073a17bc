package com.calvafen.mobile.consumer.helpers;

import com.calvafen.mobile.consumer.mobileconfig.MobileConfig;
import com.calvafen.mobile.consumer.util.ColorUtils;

import org.json.JSONObject;

/**
 * The "LayoutOptions" of a config layout page. What the page does not set comes from the mobile
 * config.
 */
public class PresetsConfig {

    private final int backgroundColor;

    public PresetsConfig(MobileConfig config, JSONObject presetsConfig) {
        backgroundColor = ColorUtils.colorOf(
                presetsConfig != null ? presetsConfig.optJSONObject("backgroundColor") : null,
                config.getLayoutBackgroundColor());
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }
}
