package com.calvafen.mobile.consumer.ui.product.v2;

import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LayoutTextModel;

/**
 * Holds size and style settings. label, enabled and suffix are stored but have no getters, so only
 * width, height and style can be read.
 */
public class ProductSizedLayout {

    private final String label;
    private final boolean enabled;
    private final int width;
    private final String suffix;
    private final int height;
    private final LayoutTextModel style;

    public ProductSizedLayout(String label,boolean enabled, int width, String suffix, int height,
                                    LayoutTextModel style){
        this.label = label;
        this.enabled = enabled;
        this.width = width;
        this.suffix = suffix;
        this.height= height;
        this.style = style;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public LayoutTextModel getStyle() {
        return style;
    }


    /**
     * Unless set, width and height default to 0, label, suffix and style to null, and enabled to
     * false.
     */
    public static class ProductSizedLayoutBuilder {
        private String label;
        private boolean enabled;
        private int width;
        private String suffix;
        private int height;
        private LayoutTextModel style;

        public ProductSizedLayoutBuilder setLabel(String label) {
            this.label = label;
            return this;
        }

        public ProductSizedLayoutBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public ProductSizedLayoutBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public ProductSizedLayoutBuilder setSuffix(String suffix) {
            this.suffix = suffix;
            return this;
        }

        public ProductSizedLayoutBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public ProductSizedLayoutBuilder setStyle(LayoutTextModel style) {
            this.style = style;
            return this;
        }

        public ProductSizedLayout build() {
            return new ProductSizedLayout(label, enabled, width, suffix, height, style);
        }
    }
}
