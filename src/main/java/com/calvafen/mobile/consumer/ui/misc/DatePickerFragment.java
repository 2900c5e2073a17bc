/*
 * Shows a platform date picker dialog preset to a caller-supplied date, or to today when none is
 * given, and reports the picked date to an optional listener. newInstance stores the initial date
 * in the fragment arguments and the listener in a plain field. onCreateDialog reads the arguments,
 * and onDateSet turns the picked fields back into a Date for notifyDateSelected.
 */
package com.calvafen.mobile.consumer.ui.misc;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Basic date picker fragment
 * Optional date selected listener callback
 */
@SuppressWarnings("deprecation")
public class DatePickerFragment
        extends DialogFragment
        implements DatePickerDialog.OnDateSetListener {

    private OnDateSelectedListener listener;

    public interface OnDateSelectedListener {
        void onDateSelected(Date date);
    }

    public DatePickerFragment() {
    }

    public void setListener(final OnDateSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Silently drops the date when no listener has been set.
     */
    protected void notifyDateSelected(final Date date) {
        if (listener != null) {
            listener.onDateSelected(date);
        }
    }

    public static DatePickerFragment newInstance(final OnDateSelectedListener listener, final Date date) {
        DatePickerFragment fragment = new DatePickerFragment();
        final Bundle args = new Bundle();
        args.putSerializable("initialDate", date);
        fragment.setArguments(args);
        fragment.setListener(listener);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DATE);

        final Bundle args = getArguments();
        // Missing arguments or a missing initialDate both fall back to the current day computed
        // above.
        final Date initialDate = args != null ? (Date) args.getSerializable("initialDate") : null;
        if (initialDate != null) {
            final Calendar startCalendar = new GregorianCalendar();
            startCalendar.setTime(initialDate);
            year = startCalendar.get(Calendar.YEAR);
            month = startCalendar.get(Calendar.MONTH);
            day = startCalendar.get(Calendar.DATE);
        }
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(final DatePicker view, final int year, final int month, final int day) {
        final Calendar calendar = Calendar.getInstance();
        // Only year, month and day are replaced, so the Date keeps the current time of day from
        // getInstance; the month is zero-based, matching the value the dialog hands in.
        calendar.set(year, month, day);
        notifyDateSelected(calendar.getTime());
    }
}
