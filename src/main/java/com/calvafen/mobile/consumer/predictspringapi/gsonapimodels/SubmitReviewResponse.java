package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a review submission: whether the review was accepted.
 */
public class SubmitReviewResponse {

    @SerializedName("reviewSubmitted")
    private boolean reviewSubmitted;

    public boolean getReviewSubmitted() {
        return reviewSubmitted;
    }
}
