/*
 * Gson fills one review from the API's JSON, and the code reads it back through getters only. The
 * date arrives as text, as milliseconds, or as both.
 */
package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One product review. The date comes either as milliseconds or as text; the rating is on a scale
 * of five.
 */
public class ProductReviewModel {

    @SerializedName("reviewId")
    private String reviewId;

    @SerializedName("userName")
    private String userName;

    /**
     * 0 when the key is missing.
     */
    @SerializedName("rating")
    private double rating;

    @SerializedName("reviewHeadline")
    private String reviewHeadline;

    @SerializedName("text")
    private String text;

    /**
     * Read through getReviewDate, which maps both null and an empty string to an absent Optional.
     */
    @SerializedName("reviewDate")
    private String reviewDate;

    /**
     * A boxed Long, so null when the reply has no millisecond date, and never 0 by default.
     */
    @SerializedName("reviewDateMillis")
    private Long reviewDateMillis;

    @SerializedName("productColor")
    private String productColor;

    @SerializedName("productSize")
    private String productSize;

    @SerializedName("userfit")
    private String userfit;

    @SerializedName("overallFit")
    private String overallFit;

    @SerializedName("photosUrlList")
    private List<String> photosUrlList;

    public String getReviewId() {
        return reviewId;
    }

    public String getUserName() {
        return userName;
    }

    public double getRating() {
        return rating;
    }

    public String getReviewHeadline() {
        return reviewHeadline;
    }

    public String getText() {
        return text;
    }

    /**
     * Strings.emptyToNull turns "" into null first, so an empty date and a missing one give the
     * same absent Optional.
     */
    public Optional<String> getReviewDate() {
        return Optional.fromNullable(Strings.emptyToNull(reviewDate));
    }

    public Long getReviewDateMillis() {
        return reviewDateMillis;
    }

    public String getProductColor() {
        return productColor;
    }

    public String getProductSize() {
        return productSize;
    }

    public String getUserfit() {
        return userfit;
    }

    public String getOverallFit() {
        return overallFit;
    }

    /**
     * The image and video URLs of the review, never null.
     */
    public List<String> getPhotosUrlList() {
        // When the list is missing this builds a new empty list on each call, so adding to it
        // leaves the model unchanged; otherwise it returns the parsed list itself.
        return photosUrlList == null ? new ArrayList<String>() : photosUrlList;
    }
}
