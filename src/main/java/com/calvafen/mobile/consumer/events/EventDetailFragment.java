/*
 * Shows one event and lets the user act on it. onCreateView decodes the event from the fragment
 * arguments and finds the progress view, and onViewCreated then fills the fields and wires the
 * taps. The RSVP and entry-code buttons each start an EventFacade request with the progress view
 * showing. Success goes to showCode, which opens the barcode dialog, and any error goes to
 * CodeCallback, which shows a toast. onStop cancels both kinds of request and hides the progress
 * view, so no answer is acted on while the screen is stopped.
 */
package com.calvafen.mobile.consumer.events;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.colehaan.android.R;
import com.google.gson.Gson;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.event.EventCode;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.ui.event.EventBarcodeDialogFragment;
import com.calvafen.mobile.consumer.util.KeyboardUtils;
import com.calvafen.mobile.consumer.util.ToastUtils;
import com.calvafen.mobile.consumer.v2.api.event.EventClient;
import com.calvafen.mobile.consumer.v2.api.event.EventFacade;

/**
 * Shows one event: title, date (tap to add it to the calendar), location (tap to open it on a
 * map) and description. For an event with an id, RSVP answers the invitation and "entry code"
 * fetches the code; either code is shown in the event barcode dialog.
 */
public class EventDetailFragment extends Fragment {

    /**
     * Argument key under which newInstance stores the event's JSON and onCreateView reads it back.
     */
    private static final String ARG_EVENT = "ARG_EVENT";
    /**
     * Tag of the barcode dialog in the child fragment manager.
     */
    private static final String TAG_BARCODE_DIALOG = "event_barcode";

    /**
     * One facade per fragment instance, so onStop cancels only the requests this screen started.
     */
    private final EventFacade eventFacade = new EventFacade(new EventClient());
    /**
     * Stays null when the arguments carry no event JSON; onViewCreated then leaves the inflated
     * layout unbound and the buttons unwired.
     */
    private Event event;
    private View progressView;

    /**
     * The event travels as Gson JSON in the arguments, so it survives re-creation.
     */
    public static EventDetailFragment newInstance(Event event) {
        Bundle args = new Bundle();
        // Gson writes a null event as "null", which decodes back to null, so such a fragment shows
        // an empty, inert screen.
        args.putString(ARG_EVENT, new Gson().toJson(event));
        EventDetailFragment fragment = new EventDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_detail, container, false);
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString(ARG_EVENT))) {
            // Decoding happens on every view creation, so a re-created view gets a fresh copy of
            // the event from the arguments.
            event = new Gson().fromJson(getArguments().getString(ARG_EVENT), Event.class);
        }
        // Looked up before onViewCreated wires the buttons, because their taps and callbacks show
        // and hide it.
        progressView = view.findViewById(R.id.event_detail_progress);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view instanceof ViewGroup) {
            MobileConfigManager.getInstance().getStyleManager().applyStyles(view);
        }
        // Without an event, nothing below can be bound, and the RSVP and code buttons keep no
        // listener.
        if (event == null) {
            return;
        }

        bindText(view, R.id.event_detail_title_text, event.getTitle());
        bindText(view, R.id.event_detail_description_text, event.getDescription());

        // getDisplayDate returns "" when the start is 0 or less, so bindText hides the date and no
        // calendar tap exists. addToCalendar therefore only runs with a positive start time.
        TextView dateView = bindText(view, R.id.event_detail_date_text, event.getDisplayDate(getContext()));
        if (dateView != null) {
            dateView.setOnClickListener(v -> addToCalendar());
        }

        // A missing location hides the view, so openMap is only reachable with a non-empty
        // location to encode.
        TextView locationView = bindText(view, R.id.event_detail_location_text, event.getLocation());
        if (locationView != null) {
            locationView.setOnClickListener(v -> openMap());
        }

        View rsvpButton = view.findViewById(R.id.event_detail_rsvp);
        View codeButton = view.findViewById(R.id.event_detail_show_code);
        // Both requests are keyed by the event id, so without one the buttons are hidden instead
        // of wired.
        if (TextUtils.isEmpty(event.getId())) {
            rsvpButton.setVisibility(View.GONE);
            codeButton.setVisibility(View.GONE);
        } else {
            rsvpButton.setOnClickListener(v -> {
                showProgress(true);
                // An RSVP answer also goes to showCode, so the code it returns appears in the same
                // barcode dialog as a fetched entry code.
                eventFacade.fetchEventRsvp(event.getId(), this::showCode, new CodeCallback());
            });
            codeButton.setOnClickListener(v -> {
                showProgress(true);
                eventFacade.fetchEventCode(event.getId(), this::showCode, new CodeCallback());
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pending requests are cancelled so their callbacks do not act on a stopped screen.
        eventFacade.cancelEventCodes();
        eventFacade.cancelEventRsvps();
        // Hidden here directly so a restarted screen does not come back with the spinner showing.
        showProgress(false);
    }

    /**
     * Shows the text, or hides the view when there is none. Returns the view when it shows.
     */
    private static TextView bindText(View root, int viewId, String text) {
        // Every id passed in is expected to be a TextView in fragment_event_detail.
        TextView textView = (TextView) root.findViewById(viewId);
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
            // Null tells the caller not to attach a tap listener to a hidden view.
            return null;
        }
        textView.setText(text);
        return textView;
    }

    private void showCode(EventCode eventCode) {
        // The spinner is hidden first, even when the fragment is no longer added.
        showProgress(false);
        // The answer can arrive after the fragment is detached, when its child fragment manager
        // cannot show the dialog.
        if (!isAdded()) {
            return;
        }
        EventBarcodeDialogFragment.newInstance(event, eventCode)
                .show(getChildFragmentManager(), TAG_BARCODE_DIALOG);
    }

    private void showProgress(boolean show) {
        if (progressView != null) {
            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void addToCalendar() {
        // Prefills an insert into the calendar provider as a busy event. The begin time is
        // positive here, because the date view only has this listener when a start time exists.
        Intent calIntent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.getStartTime())
                .putExtra(CalendarContract.Events.TITLE, event.getTitle())
                .putExtra(CalendarContract.Events.DESCRIPTION, event.getDescription())
                .putExtra(CalendarContract.Events.EVENT_LOCATION, event.getLocation())
                .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY)
                .putExtra(Intent.EXTRA_EMAIL, event.getEmail());
        // An end is passed only when one is known, 0 meaning unknown; otherwise the intent carries
        // just the begin time.
        if (event.getEndTime() > 0) {
            calIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.getEndTime());
        }
        startActivity(calIntent);
    }

    private void openMap() {
        // The map is started only while the activity is in a usable state.
        if (KeyboardUtils.isActivityValid(getActivity())) {
            // The location becomes a geo query; Uri.encode escapes it, so "12 Main St" is sent as
            // q=12%20Main%20St.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(event.getLocation()))));
        }
    }

    /**
     * Shared by both requests: every error path hides the spinner, then toasts the server's
     * message when there is one, and a generic error otherwise.
     */
    private class CodeCallback extends ApiCallback {
        @Override
        public void onError(ApiError error) {
            showProgress(false);
            if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                ToastUtils.showToastMessage(error.getMessage());
            } else {
                ToastUtils.showGenericError();
            }
        }

        @Override
        public void onFailure(ApiError error) {
            // Failures are reported exactly like errors.
            onError(error);
        }
    }
}
