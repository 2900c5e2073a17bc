/*
 * Click handler that, on each tap, records a detail analytics event for one event model and then
 * opens that event's detail screen from the given activity. Tracking runs before navigation
 * starts.
 */
package com.calvafen.mobile.consumer.ui.helpers;

import android.app.Activity;
import android.view.View;

import com.calvafen.mobile.consumer.events.Event;
import com.calvafen.mobile.consumer.ui.event.EventDetailActivity;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsConstants;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsDispatcher;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsEvent;
import com.calvafen.mobile.consumer.util.analytics.EventCategory;

public class EventDetailClickListener implements View.OnClickListener {
    private final Event eventModel;
    private final Activity activity;
    private final AnalyticsDispatcher analyticsTracker;

    public EventDetailClickListener(Activity activity, AnalyticsDispatcher analyticsTracker, Event eventModel) {
        this.eventModel = eventModel;
        this.activity = activity;
        this.analyticsTracker = analyticsTracker;
    }

    @Override
    public void onClick(View v) {
        // The event is tagged with source "LAYOUT", the EVENT category and the DETAIL action, and
        // is labelled with the model's tracking label and a value of 0.
        analyticsTracker.track(new AnalyticsEvent(
                "LAYOUT",
                EventCategory.EVENT,
                AnalyticsConstants.Action.DETAIL,
                eventModel.getTrackingLabel(),
                0
        ));

        // The intent is built from the same model that was tracked, so the analytics label and the
        // opened screen always refer to one event.
        activity.startActivity(EventDetailActivity.createIntentForEvent(activity, eventModel));
    }
}
