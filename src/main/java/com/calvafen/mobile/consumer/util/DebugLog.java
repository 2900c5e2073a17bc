package com.calvafen.mobile.consumer.util;

import android.app.Activity;
import android.util.Log;

/**
 * Debug trail of the user's steps in logcat. Each line names the screen that was attached
 * last, so the steps can be followed across screens.
 */
public class DebugLog {
    private static final String TAG = "DebugLog";
    private static String screen = "";

    /**
     * Makes the activity the screen that the following lines are logged under.
     */
    public static void attach(Activity activity) {
        screen = activity.getClass().getSimpleName();
        log("attached");
    }

    public static void log(String message) {
        Log.d(TAG, "[" + screen + "] " + message);
    }
}
