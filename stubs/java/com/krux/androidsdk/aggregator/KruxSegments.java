/*
 * Stand-in for the Krux Android SDK (com.krux.androidsdk). The real SDK is not served by any
 * package registry this project can use, so this plain replacement lets the app compile and run.
 * It holds only what the app's code uses.
 */
package com.krux.androidsdk.aggregator;

/** Receives the audience segments; the app passes one of these to initialize. */
public interface KruxSegments {
    void getSegments(String segments);
}
