package com.calvafen.mobile.consumer.util.analytics.event;

import java.util.HashMap;
import java.util.Map;

/**
 * Provider-specific keys for AnalyticsParam keys. AnalyticsParam keys are plain strings that
 * every provider receives as written, so no key is renamed and the mapping is empty for every
 * site and provider. The tracker's per-site switches (MK_ANALYTICS_ONLY, VARIANT_IDS_ONLY,
 * EVENTS_TAG, EVENTS_TAG_AMP) are therefore off.
 */
public class ScreenParamMapper {

    public static Map<AnalyticsParam, String> create(String siteCode, boolean adobe, boolean tealiumOrGoogle,
                                                     boolean firebase) {
        return new HashMap<>();
    }
}
