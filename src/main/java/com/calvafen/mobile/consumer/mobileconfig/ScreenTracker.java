package com.calvafen.mobile.consumer.mobileconfig;

import android.util.Log;

/**
 * Keeps the name of the screen on display, as the styled activities report it each time they set
 * their layout.
 */
public class ScreenTracker {
    private static final String TAG = "ScreenTracker";

    private volatile String currentScreen;

    public void setCurrentScreen(String screenName) {
        if (screenName != null && !screenName.equals(currentScreen)) {
            Log.d(TAG, "Screen: " + screenName);
        }
        currentScreen = screenName;
    }
}
