/*
 * Stand-in for the Krux Android SDK (com.krux.androidsdk). The real SDK is not served by any
 * package registry this project can use, so this plain replacement lets the app compile and run.
 * It sends nothing anywhere and records nothing; the segments callback is never called.
 */
package com.krux.androidsdk.aggregator;

import android.content.Context;
import android.os.Bundle;

/** Entry points the app calls to start the aggregator and report events. */
public final class KruxEventAggregator {
    private KruxEventAggregator() {
    }

    public static void initialize(Context context, String configId, KruxSegments segmentsCallback,
            boolean debug) {
    }

    public static void fireEvent(String eventUid, Bundle attributes) {
    }
}
