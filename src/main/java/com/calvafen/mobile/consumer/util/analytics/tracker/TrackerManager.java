/*
 * Keeps the set of active trackers and fans screen, event and user-id calls out to each one. The
 * get methods both register a tracker and configure it: they return the existing instance of that
 * type, re-initialized with the new arguments, or create, start and add a new one. Trackers are
 * added only through these methods, so a call to trackScreen or trackEvent before any of them
 * reaches nothing.
 */
package com.calvafen.mobile.consumer.util.analytics.tracker;

import android.content.Context;
import android.text.TextUtils;

import com.calvafen.mobile.consumer.util.Logger;
import com.calvafen.mobile.consumer.util.analytics.adapter.ForterTracker;
import com.calvafen.mobile.consumer.util.analytics.event.AttributeKey;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TrackerManager {

    private static final Logger LOGGER = new Logger(TrackerManager.class);
    /**
     * The get methods search this set by type before adding, so each tracker type is held at most
     * once.
     */
    private final Set<Tracker2> trackers = new HashSet<Tracker2>();

    public KruxTracker getKruxTracker(Context context, String key, boolean isEnabled) {
        for (Tracker2 trackerInterface : trackers) {
            if (trackerInterface instanceof KruxTracker) {
                // The existing instance is re-initialized rather than replaced. For Krux, a null
                // context or empty key returns it unchanged and keeps its earlier initialized
                // state.
                return (KruxTracker) trackerInterface.init(context, key, isEnabled);
            }
        }

        // The new tracker is registered even if initialize skipped startup, so it stays in the set
        // but sends nothing.
        KruxTracker kruxTracker = new KruxTracker().initialize(context, key, isEnabled);

        trackers.add(kruxTracker);

        return kruxTracker;
    }


    public ForterTracker getForterTracker(Context context, String key, boolean isEnabled) {
        for (Tracker2 trackerInterface : trackers) {
            if (trackerInterface instanceof ForterTracker) {
                // The cast requires that ForterTracker.init return a ForterTracker, or it throws
                // ClassCastException.
                return (ForterTracker) trackerInterface.init(context, key, isEnabled);
            }
        }

        // A new instance is started through startSession, while an existing one goes through init.
        ForterTracker forterTracker =
                new ForterTracker().startSession(context, key, isEnabled);

        trackers.add(forterTracker);

        return forterTracker;
    }

    public void trackScreen(String name, Map<AttributeKey, String> properties) {
        // Empty or null names are dropped here, before any tracker sees them.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        validateProperties(properties, true);
        // HashSet iteration order is unspecified, so trackers receive each call in no fixed order.
        for (Tracker2 trackerInterface : trackers) {
            trackerInterface.trackScreen(name, properties);
        }
    }

    public void trackEvent(String name, Map<AttributeKey, String> properties) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        validateProperties(properties, false);
        for (Tracker2 trackerInterface : trackers) {
            trackerInterface.trackEvent(name, properties);
        }
    }

    /**
     * Every tracker receives the user id. KruxTracker ignores it.
     */
    public void setUserId(String userId) {
        for (Tracker2 trackerInterface : trackers) {
            trackerInterface.setUserId(userId);
        }
    }

    private void validateProperties(Map<AttributeKey, String> properties, boolean isScreen) {
        if (properties == null) {
            return;
        }
    }

}
