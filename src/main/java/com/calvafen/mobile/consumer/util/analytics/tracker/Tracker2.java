/*
 * Common contract for analytics backends: init configures the tracker and returns it, after which
 * screens, events and the user id are passed to it.
 */
package com.calvafen.mobile.consumer.util.analytics.tracker;

import android.content.Context;

import com.calvafen.mobile.consumer.util.analytics.event.AttributeKey;

import java.util.Map;

public interface Tracker2 {
    Tracker2 init(Context context, String key, boolean isEnabled);
    void trackScreen(String screenName, Map<AttributeKey, String> properties);
    void trackEvent(String eventName, Map<AttributeKey, String> properties);
    void setUserId(String userId);
}
