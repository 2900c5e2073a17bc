/*
 * Holds only a Builder that collects the fifteen settings of a banner cell one setter at a time
 * and hands them to BannerSettings in build. Each setter stores its value and returns the same
 * builder, so calls can be chained in any order. A repeated call to the same setter overwrites the
 * earlier value. build can be called more than once, and each call creates a new BannerSettings
 * from the builder's current values without resetting them.
 */
package com.calvafen.mobile.consumer.ui.product.v2;

import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.ColorModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LayoutTextModel;

/**
 * Builds the BannerSettings of a CAROUSEL cell.
 */
public class BannerLayout {

    /**
     * The constructor is private because the outer class only groups the Builder and is never
     * instantiated.
     */
    private BannerLayout() {
    }

    /**
     * Fields not set stay null, false or 0.
     */
    public static class Builder {
        private String primaryImage;
        /**
         * This is a single String, stored exactly as given.
         */
        private String alternateImages;
        private String bannerType;
        private boolean bannerEnabled;
        private ColorModel bannerBackgroundColor;
        private String bannerFieldName;
        private String bannerHAlign;
        private String bannerImageFieldName;
        /**
         * No range is checked on padding or transparency; any float is stored as given.
         */
        private float bannerPadding;
        private String bannerSize;
        private LayoutTextModel bannerText;
        private float bannerTransparency;
        private String bannerVAlign;
        private String bannerWidth;
        /**
         * BannerSettings returns this colour from getBackgroundColor, separately from
         * bannerBackgroundColor.
         */
        private ColorModel imageBackgroundColor;

        public Builder setPrimaryImage(String primaryImage) {
            this.primaryImage = primaryImage;
            return this;
        }

        public Builder setAlternateImages(String alternateImages) {
            this.alternateImages = alternateImages;
            return this;
        }

        public Builder setBannerType(String bannerType) {
            this.bannerType = bannerType;
            return this;
        }

        /**
         * Unless this is called, the banner stays disabled.
         */
        public Builder setBannerEnabled(boolean bannerEnabled) {
            this.bannerEnabled = bannerEnabled;
            return this;
        }

        public Builder setBannerBackgroundColor(ColorModel bannerBackgroundColor) {
            this.bannerBackgroundColor = bannerBackgroundColor;
            return this;
        }

        public Builder setBannerFieldName(String bannerFieldName) {
            this.bannerFieldName = bannerFieldName;
            return this;
        }

        public Builder setBannerHAlign(String bannerHAlign) {
            this.bannerHAlign = bannerHAlign;
            return this;
        }

        public Builder setBannerImageFieldName(String bannerImageFieldName) {
            this.bannerImageFieldName = bannerImageFieldName;
            return this;
        }

        public Builder setBannerPadding(float bannerPadding) {
            this.bannerPadding = bannerPadding;
            return this;
        }

        public Builder setBannerSize(String bannerSize) {
            this.bannerSize = bannerSize;
            return this;
        }

        public Builder setBannerText(LayoutTextModel bannerText) {
            this.bannerText = bannerText;
            return this;
        }

        public Builder setBannerTransparency(float bannerTransparency) {
            this.bannerTransparency = bannerTransparency;
            return this;
        }

        public Builder setBannerVAlign(String bannerVAlign) {
            this.bannerVAlign = bannerVAlign;
            return this;
        }

        public Builder setBannerWidth(String bannerWidth) {
            this.bannerWidth = bannerWidth;
            return this;
        }

        public Builder setImageBackgroundColor(ColorModel imageBackgroundColor) {
            this.imageBackgroundColor = imageBackgroundColor;
            return this;
        }

        /**
         * The arguments follow the BannerSettings constructor order exactly. Several neighbours
         * share a type: bannerPadding and bannerTransparency are both floats, and the two
         * ColorModels and most Strings line up too. A swapped pair would therefore still compile
         * but mix up values.
         */
        public BannerSettings build() {
            return new BannerSettings(primaryImage, alternateImages, bannerType, bannerEnabled,
                    bannerBackgroundColor, bannerFieldName, bannerHAlign, bannerImageFieldName,
                    bannerPadding, bannerSize, bannerText, bannerTransparency, bannerVAlign,
                    bannerWidth, imageBackgroundColor);
        }
    }
}
