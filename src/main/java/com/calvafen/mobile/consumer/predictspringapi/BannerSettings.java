package com.calvafen.mobile.consumer.predictspringapi;

import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.BannerHGravity;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.BannerType;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.BannerVGravity;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.BannerWidth;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.ColorModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LayoutTextModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.SearchLayoutModel;
import com.calvafen.mobile.consumer.ui.product.v2.ProductHost;

import java.util.Locale;

/**
 * The banner over the PDP carousel images, read from the carousel settings: text or image, which
 * product attribute fills it, where it sits, how large it is and how it is coloured. Names the
 * settings spell differently from the banner enums, or leave out, read as the first constant of
 * the enum (M for the size).
 */
public class BannerSettings {

    private final ProductHost host;

    public BannerSettings(ProductHost host) {
        this.host = host;
    }

    public boolean isEnabled() {
        return host.isBannerEnabled();
    }

    /**
     * TEXT or IMAGE; null for anything else, which shows no banner.
     */
    public BannerType getType() {
        return parse(BannerType.class, host.getBannerType(), null);
    }

    /**
     * The product attribute shown as the text banner.
     */
    public String getText() {
        return host.getBannerFieldName();
    }

    /**
     * The product attribute holding the image banner's URL.
     */
    public String getImageAttribute() {
        return host.getBannerImageFieldName();
    }

    public BannerHGravity getHorizontalGravity() {
        return parse(BannerHGravity.class, host.getBannerHAlign(), BannerHGravity.values()[0]);
    }

    public BannerVGravity getVerticalGravity() {
        return parse(BannerVGravity.class, host.getBannerVAlign(), BannerVGravity.values()[0]);
    }

    public BannerWidth getWidth() {
        return parse(BannerWidth.class, host.getBannerWidth(), null);
    }

    public SearchLayoutModel.BannerSize getSize() {
        return parse(SearchLayoutModel.BannerSize.class, host.getBannerSize(), SearchLayoutModel.BannerSize.M);
    }

    /**
     * The image banner's side margin as a fraction of the screen width.
     */
    public float getMarginFraction() {
        return host.getBannerPadding();
    }

    /**
     * Opacity of the text banner's background, 0 to 1.
     */
    public double getAlpha() {
        return host.getBannerTransparency();
    }

    /**
     * The text banner's background colour (its alpha is getAlpha()); black when not set.
     */
    public ColorModel getColor() {
        ColorModel color = host.getBannerBackgroundColor();
        return color != null ? color : new ColorModel(1, 0, 0, 0);
    }

    public LayoutTextModel getTextStyles() {
        return host.getBannerText();
    }

    private static <T extends Enum<T>> T parse(Class<T> type, String name, T fallback) {
        if (name == null) {
            return fallback;
        }
        try {
            return Enum.valueOf(type, name.trim().toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
