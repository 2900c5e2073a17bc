/*
 * Holds review display settings: a maximum review count, five LayoutTextModel styles, a photo flag
 * and a rating display type. The constructor is private, so instances come only from Builder,
 * whose build passes every collected value to it. The display type is kept as the raw string and
 * is turned into the RatingStyle enum each time getRatingDisplayType is called, with BAR as the
 * fallback.
 */
package com.calvafen.mobile.consumer.ui.product.v2;

import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LayoutTextModel;

public class ProductRating {
    private final int maxReviewCount;

    private final LayoutTextModel reviewInfoStyle;

    private final LayoutTextModel subtitleStyle;

    private final LayoutTextModel subtextStyle;

    private final boolean showReviewPhotos;

    private final String ratingDisplayType;

    private LayoutTextModel reviewBodyStyle;

    private LayoutTextModel reviewTitleStyle;

    /**
     * Private, so Builder.build is the only caller and the only place that decides the argument
     * order.
     */
    private ProductRating(int maxReviewCount,
                          LayoutTextModel reviewInfoStyle,
                          LayoutTextModel subtitleStyle,
                          LayoutTextModel subtextStyle,
                          boolean showReviewPhotos,
                          String ratingDisplayType,
                          LayoutTextModel reviewBodyStyle,
                          LayoutTextModel reviewTitleStyle) {
        this.maxReviewCount = maxReviewCount;
        this.reviewInfoStyle = reviewInfoStyle;
        this.subtitleStyle = subtitleStyle;
        this.subtextStyle = subtextStyle;
        this.showReviewPhotos = showReviewPhotos;
        this.ratingDisplayType = ratingDisplayType;
        this.reviewBodyStyle = reviewBodyStyle;
        this.reviewTitleStyle = reviewTitleStyle;
    }

    public int getMaxReviewCount() {
        return maxReviewCount;
    }

    public LayoutTextModel getReviewInfoStyle() {
        return reviewInfoStyle;
    }

    public LayoutTextModel getSubtitleStyle() {
        return subtitleStyle;
    }

    public LayoutTextModel getSubtextStyle() {
        return subtextStyle;
    }

    /**
     * Upper-cases the stored string and looks it up by enum constant name. valueOf throws for an
     * unknown name and toUpperCase throws when the string is null, and the catch turns both cases
     * into BAR. For example "star" gives STAR and "none" gives NONE, while "stars" or a value that
     * was never set gives BAR.
     */
    public RatingStyle getRatingDisplayType() {
        try {
            return RatingStyle.valueOf(ratingDisplayType.toUpperCase());
        } catch (Exception e) {
            return RatingStyle.BAR;
        }
    }

    public boolean showsReviewPhotos() {
        return showReviewPhotos;
    }

    public LayoutTextModel getReviewBodyStyle() {
        return reviewBodyStyle;
    }

    public LayoutTextModel getReviewTitleStyle() {
        return reviewTitleStyle;
    }


    public enum RatingStyle {
        /**
         * Each constant's label equals its name, and getRatingDisplayType matches by name through
         * valueOf, not by label.
         */
        NONE("NONE"), BAR("BAR"), STAR("STAR");

        private String label;
        private RatingStyle(String label) {
            this.label = label;
        }

    }

    /**
     * Fields never set keep Java defaults: maxReviewCount is 0, showReviewPhotos is false and the
     * references are null.
     */
    public static class Builder {
        private int maxReviewCount;

        private LayoutTextModel reviewInfoStyle;

        /**
         * subtextStyle, subtitleStyle, showReviewPhotos and ratingDisplayType have package access,
         * so code in this package can assign them directly as well as through the setters.
         */
        LayoutTextModel subtextStyle;

        LayoutTextModel subtitleStyle;


        private LayoutTextModel reviewTitleStyle;

        private LayoutTextModel reviewBodyStyle;

        boolean showReviewPhotos;

        String ratingDisplayType;

        public Builder setMaxReviewCount(int maxReviewCount) {
            this.maxReviewCount = maxReviewCount;
            return this;
        }

        public Builder setReviewInfoStyle(LayoutTextModel reviewInfoStyle) {
            this.reviewInfoStyle = reviewInfoStyle;
            return this;
        }

        public Builder setReviewTitleStyle(LayoutTextModel reviewTitleStyle) {
            this.reviewTitleStyle = reviewTitleStyle;
            return this;
        }

        public Builder setReviewBodyStyle(LayoutTextModel reviewBodyStyle) {
            this.reviewBodyStyle = reviewBodyStyle;
            return this;
        }

        public Builder setSubtitleStyle(LayoutTextModel subtitleStyle) {
            this.subtitleStyle = subtitleStyle;
            return this;
        }

        public Builder setSubtextStyle(LayoutTextModel subtextStyle) {
            this.subtextStyle = subtextStyle;
            return this;
        }

        public Builder setRatingDisplayType(String ratingDisplayType) {
            this.ratingDisplayType = ratingDisplayType;
            return this;
        }

        public Builder setShowReviewPhotos(boolean showReviewPhotos) {
            this.showReviewPhotos = showReviewPhotos;
            return this;
        }

        public ProductRating build() {
            // Arguments follow the constructor order: subtitleStyle before subtextStyle and
            // reviewBodyStyle before reviewTitleStyle, which differs from the order the fields are
            // declared here. These are all LayoutTextModel, so a swap would still compile.
            return new ProductRating(maxReviewCount, reviewInfoStyle, subtitleStyle, subtextStyle, showReviewPhotos, ratingDisplayType, reviewBodyStyle, reviewTitleStyle);
        }
    }
}
