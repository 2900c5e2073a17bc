/*
 * Immutable value object holding what the loyalty progress bar view needs: the range and current
 * value, optional tint colours, an optional track image reference and two display flags. The
 * parser fills the nested Builder and calls build(). The view then only reads the getters, so
 * nothing changes after construction. Nothing here checks that progress lies within 0..max; the
 * parser caps progress at max before building.
 */
package com.calvafen.mobile.consumer.views.loyalty.loyaltyProgressbar;

public class LoyaltyProgressbarData {

    private final int max;
    private final int progress;
    /**
     * Boxed colour int that the view applies as the progress layer's tint.
     */
    private final Integer progressColor;
    /**
     * Boxed so that null can mean no track colour; the view then leaves the background layer
     * untinted when no track image replaces it.
     */
    private final Integer trackColor;
    /**
     * Image reference passed to Glide's load(). Null or empty means no image is fetched, and the
     * track keeps its drawable or colour.
     */
    private final String trackDrawable;
    private final boolean roundCorners;
    private final boolean showProgressValue;

    public LoyaltyProgressbarData(int max, int progress, Integer progressColor,
                                  Integer trackColor, String trackDrawable, boolean roundCorners,
                                  boolean showProgressValue) {
        this.max = max;
        this.progress = progress;
        this.progressColor = progressColor;
        this.trackColor = trackColor;
        this.trackDrawable = trackDrawable;
        this.roundCorners = roundCorners;
        this.showProgressValue = showProgressValue;
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    public Integer getProgressColor() {
        return progressColor;
    }

    public Integer getTrackColor() {
        return trackColor;
    }

    public String getTrackDrawable() {
        return trackDrawable;
    }

    public boolean isRoundCorners() {
        return roundCorners;
    }

    public boolean isShowProgressValue() {
        return showProgressValue;
    }

    /**
     * Fluent builder in which each setter returns the same instance for chaining. Any setter not
     * called leaves its Java default (0, null or false) in the built object.
     */
    public static class Builder {

        private int max;
        private int progress;
        private Integer progressColor;
        private Integer trackColor;
        private String trackDrawable;
        private boolean roundCorners;
        private boolean showProgressValue;

        public Builder setMax(int max) {
            this.max = max;
            return this;
        }

        public Builder setProgress(int progress) {
            this.progress = progress;
            return this;
        }

        public Builder setProgressColor(Integer progressColor) {
            this.progressColor = progressColor;
            return this;
        }

        public Builder setTrackColor(Integer trackColor) {
            this.trackColor = trackColor;
            return this;
        }

        public Builder setTrackDrawable(String trackDrawable) {
            this.trackDrawable = trackDrawable;
            return this;
        }

        public Builder setRoundCorners(boolean roundCorners) {
            this.roundCorners = roundCorners;
            return this;
        }

        public Builder setShowProgressValue(boolean showProgressValue) {
            this.showProgressValue = showProgressValue;
            return this;
        }

        public LoyaltyProgressbarData build() {
            return new LoyaltyProgressbarData(max, progress, progressColor, trackColor,
                    trackDrawable, roundCorners, showProgressValue);
        }

    }
}
