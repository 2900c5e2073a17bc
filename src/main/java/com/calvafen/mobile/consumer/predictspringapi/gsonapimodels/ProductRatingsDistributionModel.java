package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * How many reviews gave each rating, keyed by the rating ("1" to "5", or up to the configured
 * highest rating).
 */
public class ProductRatingsDistributionModel {

    @SerializedName("ratingCounts")
    private Map<String, Integer> ratingCounts;

    /**
     * The number of reviews with this rating, 0 when there are none.
     */
    public int getCount(int rating) {
        if (ratingCounts == null) {
            return 0;
        }
        Integer count = ratingCounts.get(String.valueOf(rating));
        return count == null ? 0 : count;
    }

    /**
     * The number of reviews over all ratings.
     */
    public int getTotalCount() {
        int total = 0;
        if (ratingCounts != null) {
            for (Integer count : ratingCounts.values()) {
                total += count == null ? 0 : count;
            }
        }
        return total;
    }
}
