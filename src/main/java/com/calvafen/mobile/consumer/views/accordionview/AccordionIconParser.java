/*
 * Reads the expand and collapse icon URLs from a JSON object into an AccordionIcons value; an
 * absent key yields a null URL.
 */
package com.calvafen.mobile.consumer.views.accordionview;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class AccordionIconParser {

    private final Gson gson = new Gson();

    public AccordionIcons parseIcons(String iconsJson) {
        // The JSON must be non-empty, because Gson returns null for null or empty input.
        IconsJson icons = gson.fromJson(iconsJson, IconsJson.class);
        return new AccordionIcons(icons.expandIconUrl, icons.collapseIconUrl);
    }

    private class IconsJson {
        @SerializedName("expandIconUrl")
        private String expandIconUrl;

        @SerializedName("collapseIconUrl")
        private String collapseIconUrl;
    }
}
