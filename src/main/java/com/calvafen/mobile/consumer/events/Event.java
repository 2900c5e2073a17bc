package com.calvafen.mobile.consumer.events;

import android.content.Context;
import android.text.format.DateUtils;

import com.google.gson.annotations.SerializedName;

/**
 * A store event, as the event endpoint returns it and as it travels between screens (Gson both
 * ways). Start and end are epoch milliseconds, 0 when unknown.
 */
public class Event {

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("location")
    private String location;

    @SerializedName("description")
    private String description;

    @SerializedName("startTime")
    private long startTime;

    @SerializedName("endTime")
    private long endTime;

    @SerializedName("email")
    private String email;

    @SerializedName("trackingLabel")
    private String trackingLabel;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLocation() {
        return location;
    }

    public String getDescription() {
        return description;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getEmail() {
        return email;
    }

    public String getTrackingLabel() {
        return trackingLabel;
    }

    /**
     * Weekday, date and time of the start, through the end when there is one, in the device's
     * locale; "" without a start time.
     */
    public String getDisplayDate(Context context) {
        if (startTime <= 0) {
            return "";
        }
        long end = endTime > startTime ? endTime : startTime;
        return DateUtils.formatDateRange(context, startTime, end,
                DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
    }
}
