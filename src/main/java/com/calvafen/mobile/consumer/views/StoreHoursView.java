/*
 * Rebuilds all its rows on each setStoreHours call, pairing list position i with the weekday i
 * days after Sunday. Each row is a horizontal layout holding two equal-width text views, the day
 * name and its hours.
 */
package com.calvafen.mobile.consumer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.StoreHoursModel;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.List;

/**
 * A store's week of opening hours: one row per day, the day's name on the left and its hours on
 * the right. The hours list starts on Sunday; a day without both times reads "Closed".
 */
public class StoreHoursView extends LinearLayout {

    public StoreHoursView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public StoreHoursView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public StoreHoursView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
    }

    public void setStoreHours(List<StoreHoursModel> hours) {
        removeAllViews();
        // Weekday names come from the default locale. The array is indexed by Calendar's day
        // constants, which start at SUNDAY = 1.
        String[] dayNames = new DateFormatSymbols().getWeekdays();
        // The list must not be null. At most seven entries are used, so the index below stays
        // between SUNDAY and SATURDAY (1 to 7): entry 0 gives Sunday's name and entry 6
        // Saturday's.
        for (int i = 0; i < hours.size() && i < 7; i++) {
            StoreHoursModel day = hours.get(i);
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            TextView dayView = new TextView(getContext());
            dayView.setText(dayNames[Calendar.SUNDAY + i]);
            TextView timeView = new TextView(getContext());
            timeView.setGravity(Gravity.END);
            // Width 0 with weight 1 splits the row into equal halves, and the hours are
            // right-aligned in theirs.
            row.addView(dayView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            row.addView(timeView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            // A null entry, or one missing either time, shows the closed label. Otherwise both
            // times go into the format string unchanged.
            if (day == null || day.getOpen() == null || day.getClose() == null) {
                timeView.setText(R.string.store_hours_closed);
            } else {
                timeView.setText(getResources().getString(R.string.view_store_open_hours_label,
                        day.getOpen(), day.getClose()));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
