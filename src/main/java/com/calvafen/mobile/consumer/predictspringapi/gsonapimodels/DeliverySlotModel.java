package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The delivery day and time window chosen at checkout. The day is sent as "yyyy-MM-dd", the time
 * as the configured label, e.g. {"date": "2024-03-05", "time": "9:00 - 12:00"}.
 */
public class DeliverySlotModel {

    @SerializedName("date")
    private String date;

    @SerializedName("time")
    private String time;

    public DeliverySlotModel(Date date, String time) {
        this.date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
        this.time = time;
    }
}
