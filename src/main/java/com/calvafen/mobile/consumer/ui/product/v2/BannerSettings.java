/*
 * Holds the fifteen values that BannerLayout.Builder collected and exposes them through the
 * ProductHost getters, one getter per field. Every field is final and set once in the
 * package-private constructor. Instances can therefore be created only within this package and
 * never change afterwards. The ColorModel and LayoutTextModel objects are kept as the same
 * references that were passed in.
 */
package com.calvafen.mobile.consumer.ui.product.v2;

import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.ColorModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LayoutTextModel;

/**
 * Immutable carousel and banner settings of a CAROUSEL cell, built by BannerLayout.Builder.
 */
public class BannerSettings implements ProductHost {
    private final String primaryImage;
    private final String alternateImages;
    private final String bannerType;
    private final boolean bannerEnabled;
    private final ColorModel bannerBackgroundColor;
    private final String bannerFieldName;
    private final String bannerHAlign;
    private final String bannerImageFieldName;
    private final float bannerPadding;
    private final String bannerSize;
    private final LayoutTextModel bannerText;
    private final float bannerTransparency;
    private final String bannerVAlign;
    private final String bannerWidth;
    private final ColorModel imageBackgroundColor;

    /**
     * The fifteen parameters are positional, so BannerLayout.Builder.build must pass them in
     * exactly this order.
     */
    BannerSettings(String primaryImage, String alternateImages, String bannerType, boolean bannerEnabled,
                   ColorModel bannerBackgroundColor, String bannerFieldName, String bannerHAlign,
                   String bannerImageFieldName, float bannerPadding, String bannerSize,
                   LayoutTextModel bannerText, float bannerTransparency, String bannerVAlign,
                   String bannerWidth, ColorModel imageBackgroundColor) {
        this.primaryImage = primaryImage;
        this.alternateImages = alternateImages;
        this.bannerType = bannerType;
        this.bannerEnabled = bannerEnabled;
        this.bannerBackgroundColor = bannerBackgroundColor;
        this.bannerFieldName = bannerFieldName;
        this.bannerHAlign = bannerHAlign;
        this.bannerImageFieldName = bannerImageFieldName;
        this.bannerPadding = bannerPadding;
        this.bannerSize = bannerSize;
        this.bannerText = bannerText;
        this.bannerTransparency = bannerTransparency;
        this.bannerVAlign = bannerVAlign;
        this.bannerWidth = bannerWidth;
        this.imageBackgroundColor = imageBackgroundColor;
    }

    /**
     * For the ProductHost background colour this returns imageBackgroundColor, not
     * bannerBackgroundColor; getBannerBackgroundColor returns that one.
     */
    @Override
    public ColorModel getBackgroundColor() {
        return imageBackgroundColor;
    }

    @Override
    public String getPrimaryImage() {
        return primaryImage;
    }

    @Override
    public String getAlternateImages() {
        return alternateImages;
    }

    /**
     * This is false when the builder never set it.
     */
    @Override
    public boolean isBannerEnabled() {
        return bannerEnabled;
    }

    @Override
    public String getBannerType() {
        return bannerType;
    }

    @Override
    public String getBannerFieldName() {
        return bannerFieldName;
    }

    @Override
    public String getBannerImageFieldName() {
        return bannerImageFieldName;
    }

    @Override
    public LayoutTextModel getBannerText() {
        return bannerText;
    }

    @Override
    public ColorModel getBannerBackgroundColor() {
        return bannerBackgroundColor;
    }

    /**
     * The value is returned as set, with no range enforced. If the builder never set it, it is 0.
     */
    @Override
    public float getBannerTransparency() {
        return bannerTransparency;
    }

    @Override
    public String getBannerHAlign() {
        return bannerHAlign;
    }

    @Override
    public String getBannerVAlign() {
        return bannerVAlign;
    }

    @Override
    public String getBannerWidth() {
        return bannerWidth;
    }

    @Override
    public String getBannerSize() {
        return bannerSize;
    }

    /**
     * Like transparency, this is 0 when unset and is not range-checked.
     */
    @Override
    public float getBannerPadding() {
        return bannerPadding;
    }
}
