package com.calvafen.mobile.consumer.mobileconfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Works out the days a customer can pick for delivery, from the config's first delivery day and
 * its last one, both counted in days from today.
 */
public class DeliveryDateCalculator {

    /**
     * Returns one date per day from today + startDay to today + maximumDays, both included, each at
     * the start of its day. For example, with 2 and 4 on 10 May this gives 12, 13 and 14 May.
     * Returns null when either value is not configured, which turns the date picker off.
     */
    public ArrayList<Date> calculate(Integer startDay, Integer maximumDays) {
        if (startDay == null || maximumDays == null) {
            return null;
        }
        ArrayList<Date> dates = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_YEAR, startDay);
        for (int offset = startDay; offset <= maximumDays; offset++) {
            dates.add(day.getTime());
            day.add(Calendar.DAY_OF_YEAR, 1);
        }
        return dates;
    }
}
