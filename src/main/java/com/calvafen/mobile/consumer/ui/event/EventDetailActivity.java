/*
 * Hosts an EventDetailFragment for one event, taken either from JSON in the launching intent or
 * fetched by id through EventFacade. onCreate does nothing more when the container already holds a
 * fragment, such as one restored on recreation. A fetch that errors or fails shows the server
 * message if there is one and then closes the screen. A null result leaves the screen empty.
 * onStop cancels pending requests. onRestart fetches again for id launches with no fragment shown,
 * so a load cut off by a stop is retried.
 */
package com.calvafen.mobile.consumer.ui.event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.colehaan.android.R;
import com.google.gson.Gson;
import com.calvafen.mobile.consumer.events.Event;
import com.calvafen.mobile.consumer.events.EventDetailFragment;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.ui.base.AbstractStyledActivity;
import com.calvafen.mobile.consumer.util.ToastUtils;
import com.calvafen.mobile.consumer.v2.api.event.EventFacade;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

/**
 * Shows the details of a single event, either passed in directly or loaded by its id.
 */
public class EventDetailActivity extends AbstractStyledActivity {

    @Inject
    EventFacade eventFacade;

    /**
     * onCreate checks the JSON key before this one, so an intent with both extras shows the passed
     * event without fetching.
     */
    public static Intent createIntentForEventId(Context context, String eventId) {
        return new Intent(context, EventDetailActivity.class)
                .putExtra("EVENT_ID_INTENT_KEY", eventId);
    }

    public static Intent createIntentForEvent(Context context, Event event) {
        return new Intent(context, EventDetailActivity.class)
                .putExtra("event_json", new Gson().toJson(event));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        // The container already shows an event, and adding another fragment would stack a second
        // one.
        if (getSupportFragmentManager().findFragmentById(R.id.event_detail_container) != null) {
            return;
        }
        Bundle extras = getIntent().getExtras();
        if (extras.containsKey("event_json")) {
            String eventJson = extras.getString("event_json");
            // An empty JSON string leaves the screen with no fragment and no fetch.
            if (TextUtils.isEmpty(eventJson)) {
                return;
            }
            showEventFragment(new Gson().fromJson(eventJson, Event.class));
        } else if (extras.containsKey("EVENT_ID_INTENT_KEY")) {
            final String eventId = extras.getString("EVENT_ID_INTENT_KEY");
            fetchEvent(eventId);
        }
    }

    private void fetchEvent(String eventId) {
        eventFacade.fetchEvent(eventId, this::onEventLoaded, new ApiCallback() {
            @Override
            public void onError(ApiError error) {
                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                    ToastUtils.showToastMessage(error.getMessage());
                }
                EventDetailActivity.this.onLoadError();
            }

            @Override
            public void onFailure(ApiError result) {
                // Failures go through onError, so both paths share the toast and the finish.
                this.onError(result);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Bundle extras = getIntent().getExtras();
        // Only id launches fetch again; a JSON launch without a fragment has no id to fetch.
        if (getSupportFragmentManager().findFragmentById(R.id.event_detail_container) == null
                && !extras.containsKey("event_json") && extras.containsKey("EVENT_ID_INTENT_KEY")) {
            fetchEvent(extras.getString("EVENT_ID_INTENT_KEY"));
        }
    }

    /**
     * Without the event there is nothing to show, so the screen closes.
     */
    private void onLoadError() {
        finish();
    }

    private void onEventLoaded(Event event) {
        if (event != null) {
            showEventFragment(event);
        }
    }

    @Override
    protected void onStop() {
        // Pending requests are cancelled on every stop. A restarted activity with no fragment
        // shown fetches again in onRestart.
        super.onStop();
        eventFacade.cancelEvents();
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.event_activity_title);
    }

    @Override
    protected String getScreenName() {
        return "EVENT_DETAIL";
    }

    private void showEventFragment(Event event) {
        // activityActive comes from the base activity; when it is false, the event is not added.
        if (activityActive) {
            getSupportFragmentManager().beginTransaction().add(
                    R.id.event_detail_container,
                    EventDetailFragment.newInstance(event))
                    .commit();
        }
    }
}
