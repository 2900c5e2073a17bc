package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.gson.annotations.SerializedName;

/**
 * Opening hours of a store on one day, as display text ("9:00 AM", "9:00 PM"). A store lists its
 * days from Sunday to Saturday; a day without both times is shown as closed.
 */
public class StoreHoursModel {

    @SerializedName("open")
    private String open;

    @SerializedName("close")
    private String close;

    public String getOpen() {
        return open;
    }

    public String getClose() {
        return close;
    }
}
