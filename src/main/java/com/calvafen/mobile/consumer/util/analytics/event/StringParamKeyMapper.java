package com.calvafen.mobile.consumer.util.analytics.event;

import java.util.HashMap;
import java.util.Map;

/**
 * Provider-specific keys for AnalyticsParam2 keys. AnalyticsParam2 keys are plain strings that
 * every provider receives as written, so no key is renamed and the mapping is empty for every
 * site and provider. The tracker's per-site settings (PRODUCTS_TAG_ENDTAGS and the
 * RR_PRODUCT_* wishlist impression variables) are therefore unset.
 */
public class StringParamKeyMapper {

    public static Map<AnalyticsParam2, String> create(String siteCode, boolean adobe, boolean tealiumOrGoogle,
                                                      boolean firebase) {
        return new HashMap<>();
    }
}
