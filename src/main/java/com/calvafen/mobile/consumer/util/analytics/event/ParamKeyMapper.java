package com.calvafen.mobile.consumer.util.analytics.event;

import com.calvafen.mobile.consumer.util.analytics.ScreenNames;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The page-name table: screen key to the readable page name sent as page category and as the
 * place an item was added to the cart from, e.g. "PRODUCT_DETAIL" to "Product Detail".
 */
public class ParamKeyMapper {

    /**
     * Covers every screen key in ScreenNames at the time of the call. All sites share the
     * table.
     */
    public static Map<String, String> create(String siteCode) {
        Map<String, String> pageNames = new HashMap<>();
        for (String screen : ScreenNames.screenNames.keySet()) {
            pageNames.put(screen, readable(screen));
        }
        return pageNames;
    }

    private static String readable(String key) {
        StringBuilder name = new StringBuilder();
        for (String word : key.toLowerCase(Locale.US).split("_")) {
            if (word.isEmpty()) {
                continue;
            }
            if (name.length() > 0) {
                name.append(' ');
            }
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return name.toString();
    }
}
