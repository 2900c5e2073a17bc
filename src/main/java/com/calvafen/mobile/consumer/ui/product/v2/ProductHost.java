package com.calvafen.mobile.consumer.ui.product.v2;

import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.ColorModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LayoutTextModel;

/**
 * The settings of the PDP image carousel as the layout JSON gives them: the image background and
 * the banner laid over the images (raw values, read into typed ones by
 * predictspringapi.BannerSettings).
 */
public interface ProductHost {

    /**
     * Background behind each carousel image; null for none.
     */
    ColorModel getBackgroundColor();

    String getPrimaryImage();

    String getAlternateImages();

    boolean isBannerEnabled();

    String getBannerType();

    String getBannerFieldName();

    String getBannerImageFieldName();

    LayoutTextModel getBannerText();

    ColorModel getBannerBackgroundColor();

    float getBannerTransparency();

    String getBannerHAlign();

    String getBannerVAlign();

    String getBannerWidth();

    String getBannerSize();

    float getBannerPadding();
}
