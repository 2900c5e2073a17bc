/*
 * Forwards Tracker2 calls to the Krux event aggregator SDK. The constructor loads event ids, the
 * screen id and property-name mappings from TrackerConfig. initialize starts the SDK only when a
 * context and key are supplied. trackScreen and trackEvent copy the mapped properties into a
 * Bundle, add an event_id and fire it. Any call made before a successful initialize is dropped.
 */
package com.calvafen.mobile.consumer.util.analytics.tracker;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.calvafen.mobile.consumer.util.analytics.event.AttributeKey;

import java.util.Map;

public class KruxTracker implements Tracker2 {
    /**
     * Maps each event code or event enum name to a Krux event id. Events without an entry are
     * never sent.
     */
    private final Map<String, String> eventIds;
    private final Map<String, String> screenIds;
    private final Map<AttributeKey, String> propertyKeys;

    /**
     * Set only by a successful initialize and never cleared afterwards.
     */
    private boolean initialized = false;

    public KruxTracker() {
        eventIds = TrackerConfig.buildEventIds();
        screenIds = TrackerConfig.buildScreenIds();
        propertyKeys = TrackerConfig.buildPropertyKeys();
    }

    @Override
    public Tracker2 init(Context context, String key, boolean isEnabled) {
        return initialize(context, key, isEnabled);
    }

    public KruxTracker initialize(Context context, String key, boolean isEnabled) {
        // With no context or an empty key, the tracker is returned without starting the SDK, so
        // later track calls keep returning early.
        if (context == null || TextUtils.isEmpty(key)) {
            return this;
        }

        initialized = true;

        // The application context is passed, not the caller's context, and any segments the SDK
        // reports back are discarded.
        com.krux.androidsdk.aggregator.KruxEventAggregator.initialize(context.getApplicationContext(), key, new com.krux.androidsdk.aggregator.KruxSegments() {

            @Override
            public void getSegments(String s) {
                // ignore
            }
        }, isEnabled);

        return this;
    }

    @Override
    public void trackScreen(String screenName, Map<AttributeKey, String> properties) {
        // Every screen is sent under the single ALL_SCREENS id. screenName only gates the call and
        // is not written into the bundle.
        if (!initialized || TextUtils.isEmpty(screenName) || !screenIds.containsKey("ALL_SCREENS")) {
            return;
        }

        Bundle bundle = new Bundle();
        if (properties != null && !properties.isEmpty()) {
            for (Map.Entry<AttributeKey, String> entry : properties.entrySet()) {
                // Properties without a mapping are skipped. For example, PAGE_NAME is written
                // under "pageName", while an unmapped key adds nothing.
                if (propertyKeys.containsKey(entry.getKey())) {
                    String key = propertyKeys.get(entry.getKey());
                    bundle.putString(key, entry.getValue());
                }
            }
        }
        // event_id is written after the properties, so it replaces any property that maps to the
        // same bundle key.
        bundle.putString("event_id", screenIds.get("ALL_SCREENS"));
        com.krux.androidsdk.aggregator.KruxEventAggregator.fireEvent("event_uid", bundle);
    }

    @Override
    public void trackEvent(String eventName, Map<AttributeKey, String> properties) {
        // Names not found in eventIds, including names of events that exist elsewhere in the app,
        // stop here without firing.
        if (!initialized || TextUtils.isEmpty(eventName) || eventIds.get(eventName) == null) {
            return;
        }

        Bundle bundle = new Bundle();
        if (properties != null && !properties.isEmpty()) {
            for (Map.Entry<AttributeKey, String> entry : properties.entrySet()) {
                if (propertyKeys.containsKey(entry.getKey())) {
                    String key = propertyKeys.get(entry.getKey());
                    bundle.putString(key, entry.getValue());
                }
            }
        }
        bundle.putString("event_id", eventIds.get(eventName));
        com.krux.androidsdk.aggregator.KruxEventAggregator.fireEvent("event_uid", bundle);
    }

    /**
     * Krux receives no user id; this call has no effect.
     */
    @Override
    public void setUserId(String userId) {
    }
}
