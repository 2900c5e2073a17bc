package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.common.base.Optional;
import com.google.gson.annotations.SerializedName;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.v2.ProductReviewPhoto;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a product's reviews with the rating summary: count, average, the distribution of
 * ratings (when asked for) and the photos of the reviews.
 */
public class ProductReviewsResponse {

    @SerializedName("reviews")
    private List<ProductReviewModel> reviews;

    @SerializedName("totalReviewCount")
    private int totalReviewCount;

    @SerializedName("avgRating")
    private double avgRating;

    @SerializedName("overallFit")
    private String overallFit;

    @SerializedName("ratings")
    private ProductRatingsDistributionModel ratings;

    @SerializedName("reviewPhotos")
    private List<ProductReviewPhoto> reviewPhotos;

    /**
     * The reviews of this page, never null.
     */
    public List<ProductReviewModel> getReviews() {
        return reviews == null ? new ArrayList<ProductReviewModel>() : reviews;
    }

    public int getTotalReviewCount() {
        return totalReviewCount;
    }

    public double getAvgRating() {
        return avgRating;
    }

    public String getOverallFit() {
        return overallFit;
    }

    public Optional<ProductRatingsDistributionModel> getRatings() {
        return Optional.fromNullable(ratings);
    }

    /**
     * Null when the reply has no photo list.
     */
    public List<ProductReviewPhoto> getReviewPhotos() {
        return reviewPhotos;
    }
}
