package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.v2;

import com.google.gson.annotations.SerializedName;

/**
 * A photo of a product review, with the id of the review it belongs to.
 */
public class ProductReviewPhoto {

    @SerializedName("url")
    private String url;

    @SerializedName("reviewId")
    private String reviewId;

    public String getUrl() {
        return url;
    }

    public String getReviewId() {
        return reviewId;
    }
}
