package com.calvafen.mobile.consumer.util;

import android.app.Activity;

import com.calvafen.mobile.consumer.CalvaFenApplication;

/**
 * Reports a screen view for an activity, named after its class, through the app's analytics.
 */
public class TrackingEvent {

    public static void trackActivity(Activity activity) {
        CalvaFenApplication.getInstance().getAnalytics().trackScreen(activity, activity.getClass().getSimpleName());
    }
}
