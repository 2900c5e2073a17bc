package com.calvafen.mobile.consumer.ui.product.v2;

import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LayoutTextModel;

/**
 * Immutable rating display settings. The constructor is private, so instances come only from
 * Builder.
 */
public class ProductRating {
    private final int count;

    private final LayoutTextModel fullStarIcon;

    private final LayoutTextModel emptyStarIcon;

    private final LayoutTextModel halfStarIcon;

    private final boolean showReviewCount;

    private final String styleName;

    private LayoutTextModel ratingText;

    private LayoutTextModel ratingLabel;

    private ProductRating(int count,
                          LayoutTextModel fullStarIcon,
                          LayoutTextModel emptyStarIcon,
                          LayoutTextModel halfStarIcon,
                          boolean showReviewCount,
                          String styleName,
                          LayoutTextModel ratingText,
                          LayoutTextModel ratingLabel) {
        this.count = count;
        this.fullStarIcon = fullStarIcon;
        this.emptyStarIcon = emptyStarIcon;
        this.halfStarIcon = halfStarIcon;
        this.showReviewCount = showReviewCount;
        this.styleName = styleName;
        this.ratingText = ratingText;
        this.ratingLabel = ratingLabel;
    }

    public int getMaxReviewCount() {
        return count;
    }

    public LayoutTextModel getReviewInfoStyle() {
        return fullStarIcon;
    }

    public LayoutTextModel getSubtitleStyle() {
        return emptyStarIcon;
    }

    public LayoutTextModel getSubtextStyle() {
        return halfStarIcon;
    }

    /**
     * Resolves the style name to a RatingStyle after upper-casing it, so "star" gives STAR.
     */
    public RatingStyle getRatingDisplayType() {
        try {
            return RatingStyle.valueOf(styleName.toUpperCase());
        } catch (Exception e) {
            return RatingStyle.BAR;
        }
    }

    public boolean showsReviewPhotos() {
        return showReviewCount;
    }

    public LayoutTextModel getReviewBodyStyle() {
        return ratingText;
    }

    public LayoutTextModel getReviewTitleStyle() {
        return ratingLabel;
    }


    /**
     * getStyle matches the upper-cased style name against these constant names. Renaming a
     * constant changes which style names are accepted.
     */
    public enum RatingStyle {
        NONE("NONE"), BAR("BAR"), STAR("STAR");

        private String label;
        private RatingStyle(String label) {
            this.label = label;
        }

    }

    /**
     * Fields never set keep Java defaults: count is 0, showReviewCount is false and the references
     * are null.
     */
    public static class Builder {
        private int count;

        private LayoutTextModel fullStarIcon;

        LayoutTextModel halfStarIcon;

        LayoutTextModel emptyStarIcon;


        private LayoutTextModel ratingLabel;

        private LayoutTextModel ratingText;

        boolean showReviewCount;

        String styleName;

        public Builder setCount(int count) {
            this.count = count;
            return this;
        }

        public Builder setFullStarIcon(LayoutTextModel fullStarIcon) {
            this.fullStarIcon = fullStarIcon;
            return this;
        }

        public Builder setRatingLabel(LayoutTextModel ratingLabel) {
            this.ratingLabel = ratingLabel;
            return this;
        }

        public Builder setRatingText(LayoutTextModel ratingText) {
            this.ratingText = ratingText;
            return this;
        }

        public Builder setEmptyStarIcon(LayoutTextModel emptyStarIcon) {
            this.emptyStarIcon = emptyStarIcon;
            return this;
        }

        public Builder setHalfStarIcon(LayoutTextModel halfStarIcon) {
            this.halfStarIcon = halfStarIcon;
            return this;
        }

        public Builder setStyleName(String styleName) {
            this.styleName = styleName;
            return this;
        }

        public Builder setShowReviewCount(boolean showReviewCount) {
            this.showReviewCount = showReviewCount;
            return this;
        }

        public ProductRating build() {
            return new ProductRating(count, fullStarIcon, emptyStarIcon, halfStarIcon, showReviewCount, styleName, ratingText, ratingLabel);
        }
    }
}
