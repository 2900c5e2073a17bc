package com.calvafen.mobile.consumer.v2.quizresponse;

import com.google.gson.annotations.SerializedName;

/**
 * The share of all answers to a poll question that chose one answer, as text ("42%").
 */
public class PollResult {

    @SerializedName("answerId")
    private String answerId;

    @SerializedName("percentage")
    private String percentage;

    public String getAnswerId() {
        return answerId;
    }

    public String getPercentage() {
        return percentage;
    }
}
