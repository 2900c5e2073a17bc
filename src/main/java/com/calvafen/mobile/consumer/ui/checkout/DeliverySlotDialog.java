/*
 * Builds a dialog with two spinners from the delivery dates and time windows passed to
 * newInstance, which stores them in the arguments bundle so they are still there when the fragment
 * is recreated. onAttach requires the host to implement Listener, and onCreateDialog rebuilds both
 * lists from the arguments. The spinners are independent, so any date can be paired with any time.
 */
package com.calvafen.mobile.consumer.ui.checkout;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.ui.helpers.ViewUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Picks a delivery day and a time window from the configured ones. Done reports both to the
 * hosting activity; Clear reports nulls, which removes the slot.
 */
public class DeliverySlotDialog extends DialogFragment {

    private static final String EXTRA_DATES = "EXTRA_DATES";
    private static final String EXTRA_TIMES = "EXTRA_TIMES";

    public interface Listener {
        void onDeliverySlotSelected(Date date, String time);
    }

    private Listener listener;

    public static DeliverySlotDialog newInstance(ArrayList<Date> dates, ArrayList<String> times) {
        Bundle args = new Bundle();
        // Dates are stored as epoch milliseconds in a long array, because a Bundle holds no list
        // of Date objects; null dates give an empty array.
        long[] millis = new long[dates != null ? dates.size() : 0];
        for (int i = 0; i < millis.length; i++) {
            millis[i] = dates.get(i).getTime();
        }
        args.putLongArray(EXTRA_DATES, millis);
        // Null times become an empty list, so onCreateDialog reads back a list rather than null.
        args.putStringArrayList(EXTRA_TIMES, times != null ? times : new ArrayList<String>());
        DeliverySlotDialog dialog = new DeliverySlotDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Listener) {
            listener = (Listener) context;
        } else {
            // Thrown when the dialog attaches, so a host without the callback fails at once rather
            // than when a button is pressed.
            throw new IllegalStateException("Context must implement DeliverySlotDialog.Listener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Relies on the arguments set by newInstance; each millisecond value becomes a Date again.
        long[] millis = getArguments().getLongArray(EXTRA_DATES);
        final List<Date> dates = new ArrayList<>();
        List<String> dateLabels = new ArrayList<>();
        // The labels use the device locale's medium date style, while the listener receives the
        // Date objects themselves.
        DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
        for (long m : millis) {
            Date date = new Date(m);
            dates.add(date);
            dateLabels.add(format.format(date));
        }
        final List<String> times = getArguments().getStringArrayList(EXTRA_TIMES);

        Context context = getActivity();
        // The content has 16dp padding on the sides and top; the bottom is left to the dialog's
        // buttons.
        int padding = ViewUtils.dipToPx(16, context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, 0);

        TextView dateLabel = new TextView(context);
        dateLabel.setText(R.string.delivery_slot_date_label);
        content.addView(dateLabel);
        final Spinner dateSpinner = new Spinner(context);
        dateSpinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, dateLabels));
        content.addView(dateSpinner);

        TextView timeLabel = new TextView(context);
        timeLabel.setText(R.string.delivery_slot_time_label);
        content.addView(timeLabel);
        final Spinner timeSpinner = new Spinner(context);
        timeSpinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, times));
        content.addView(timeSpinner);

        return new AlertDialog.Builder(context)
                .setTitle(R.string.delivery_slot_title)
                .setView(content)
                .setPositiveButton(R.string.ui_ok, (dialog, which) -> {
                    // An empty spinner has no valid selected position (-1). With no dates or no
                    // times the bounds check fails, so Done closes the dialog without calling the
                    // listener.
                    int d = dateSpinner.getSelectedItemPosition();
                    int t = timeSpinner.getSelectedItemPosition();
                    if (d >= 0 && d < dates.size() && t >= 0 && t < times.size()) {
                        listener.onDeliverySlotSelected(dates.get(d), times.get(t));
                    }
                })
                .setNeutralButton(R.string.delivery_slot_clear, (dialog, which) ->
                        listener.onDeliverySlotSelected(null, null))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
