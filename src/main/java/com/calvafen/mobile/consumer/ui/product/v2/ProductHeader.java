package com.calvafen.mobile.consumer.ui.product.v2;

import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LayoutTextModel;

/**
 * Value holder for a title, subtitle and image. It can be built directly or through Builder.
 */
public class ProductHeader {

    private final String title;

    private final String subtitle;

    private final LayoutTextModel image;

    public ProductHeader(String title, String subtitle, LayoutTextModel image) {
        this.title = title;
        this.subtitle = subtitle;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public LayoutTextModel getImage() {
        return image;
    }

    public static class Builder {
        private String title;
        private String subtitle;
        private LayoutTextModel image;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public Builder setImage(LayoutTextModel image) {
            this.image = image;
            return this;
        }

        /**
         * Any field not set on the builder is passed on as null.
         */
        public ProductHeader build() {
            return new ProductHeader(title, subtitle, image);
        }
    }

}
