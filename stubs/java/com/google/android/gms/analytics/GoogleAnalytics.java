/*
 * Stand-in for Google Analytics for Android (com.google.android.gms.analytics). The served
 * artifacts either hold no classes (17.0.0, whose -impl part no registry serves) or are built on
 * Play services 8 and clash with the Play services 17 classes the app uses. Google's analytics
 * servers can't be had: trackers keep the hits they are sent in memory and send nothing. The
 * trackers made are kept too, newest last, so that their hits can be read.
 */
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final List<Tracker> trackers = new CopyOnWriteArrayList<>();

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        Tracker tracker = new Tracker(trackingId);
        trackers.add(tracker);
        return tracker;
    }

    public List<Tracker> getTrackers() {
        return trackers;
    }
}
