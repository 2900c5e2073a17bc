/*
 * Stand-in for Fabric Crashlytics (com.crashlytics.android). The Fabric / Crashlytics SDK is not
 * served by any package registry this project can use, so this plain replacement lets the app
 * compile and run. Nothing is sent over the network: logged exceptions go to the device log.
 */
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {
    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    /** Records a non-fatal exception in the device log; null is ignored. */
    public static void logException(Throwable throwable) {
        if (throwable != null) {
            Log.w(TAG, "Non-fatal exception", throwable);
        }
    }
}
