package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of a review submission. Each merchant kind sends its own set of fields; the ones a
 * constructor does not set stay null and are left out of the JSON.
 */
public class SubmitReviewRequest {

    @SerializedName("productId")
    private String productId;

    @SerializedName("catalogItems")
    private List<CatalogItemModel> catalogItems;

    @SerializedName("rating")
    private int rating;

    @SerializedName("qualityRating")
    private Integer qualityRating;

    @SerializedName("styleRating")
    private Integer styleRating;

    @SerializedName("title")
    private String title;

    @SerializedName("text")
    private String text;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("user")
    private WriteReviewUserModel user;

    /**
     * A v2 review of catalog items by a known customer; it has no title and no nickname.
     */
    public SubmitReviewRequest(List<CatalogItemModel> catalogItems, int rating, String text,
                               WriteReviewUserModel user) {
        this.catalogItems = catalogItems;
        this.rating = rating;
        this.text = text;
        this.user = user;
    }

    /**
     * A v2 review with separate quality and style ratings.
     */
    public SubmitReviewRequest(int rating, int qualityRating, int styleRating, String title,
                               String text, String nickname) {
        this.rating = rating;
        this.qualityRating = qualityRating;
        this.styleRating = styleRating;
        this.title = title;
        this.text = text;
        this.nickname = nickname;
    }

    /**
     * A v1 review of the product.
     */
    public SubmitReviewRequest(String productId, int rating, String title, String text,
                               String nickname) {
        this.productId = productId;
        this.rating = rating;
        this.title = title;
        this.text = text;
        this.nickname = nickname;
    }
}
