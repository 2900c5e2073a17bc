/*
 * Stand-in for the Krux Android SDK (com.krux.androidsdk). The real SDK is not served by any
 * package registry this project can use, so this plain replacement lets the app compile and run.
 * It sends nothing anywhere: the config id it was started with and the events fired (their
 * "event_id") are kept in memory; the segments callback is never called.
 */
package com.krux.androidsdk.aggregator;

import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Entry points the app calls to start the aggregator and report events. */
public final class KruxEventAggregator {
    private static final List<String> events = new CopyOnWriteArrayList<>();
    private static volatile String configId;

    private KruxEventAggregator() {
    }

    public static void initialize(Context context, String configId, KruxSegments segmentsCallback,
            boolean debug) {
        KruxEventAggregator.configId = configId;
    }

    public static void fireEvent(String eventUid, Bundle attributes) {
        events.add(attributes != null ? attributes.getString("event_id") : eventUid);
    }

    /** The event ids fired so far, oldest first. */
    public static List<String> getEvents() {
        return events;
    }

    /** The config id of the last initialize, or null. */
    public static String getConfigId() {
        return configId;
    }
}
