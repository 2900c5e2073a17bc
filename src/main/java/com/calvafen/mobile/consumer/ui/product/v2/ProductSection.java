/*
 * Holds a section title, its LayoutTextModel style and a layout type string, and is built only
 * through Builder because the constructor is private. getLayoutType maps the stored string onto
 * ProductDetailActivity.LayoutType when it is read, and no getter returns the raw string.
 */
package com.calvafen.mobile.consumer.ui.product.v2;

import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LayoutTextModel;
import com.calvafen.mobile.consumer.ui.product.ProductDetailActivity;

public class ProductSection {

    private final String title;

    private final String layoutType;

    private final LayoutTextModel titleStyle;

    private ProductSection(String title, String layoutType, LayoutTextModel titleStyle) {
        this.title = title;
        this.layoutType = layoutType;
        this.titleStyle = titleStyle;
    }

    public String getTitle() {
        return title;
    }

    public ProductDetailActivity.LayoutType getLayoutType() {
        // Only CAROUSEL, compared ignoring case, picks the carousel layout; any other text falls
        // through to GRID. For example "carousel" gives CAROUSEL and "list" gives GRID.
        if (layoutType.equalsIgnoreCase("CAROUSEL")) {
            return ProductDetailActivity.LayoutType.CAROUSEL;
        }
        return ProductDetailActivity.LayoutType.GRID;
    }

    public LayoutTextModel getTitleStyle() {
        return titleStyle;
    }

    public static class Builder {
        private String title;

        private String layoutType;

        private LayoutTextModel titleStyle;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setLayoutType(String layoutType) {
            this.layoutType = layoutType;
            return this;
        }

        public Builder setTitleStyle(LayoutTextModel titleStyle) {
            this.titleStyle = titleStyle;
            return this;
        }

        /**
         * Setters left uncalled leave their values null.
         */
        public ProductSection build() {
            return new ProductSection(title, layoutType, titleStyle);
        }
    }
}
