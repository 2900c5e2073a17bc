/*
 * Holds the promotion element's settings as immutable values. The page layout builder gets one
 * from the JSON mapper's promotion settings and passes it to ProductPromotionElement. The nested
 * builder gathers values through chained setters, and build() hands them to the constructor in its
 * fixed order.
 */
package com.calvafen.mobile.consumer.ui.product.v2;

import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LayoutTextModel;

/**
 * Holds promotion settings. productField, truncatePromo and promoSeparator are stored but have no
 * getters, so only maxPromotions, maxLines and style can be read.
 */
public class ProductSizedLayout {

    private final String productField;
    private final boolean truncatePromo;
    private final int maxPromotions;
    private final String promoSeparator;
    private final int maxLines;
    private final LayoutTextModel style;

    /**
     * Argument order matters. There are two Strings and two ints, so swapping productField with
     * promoSeparator, or maxPromotions with maxLines, still compiles but stores the values in the
     * wrong fields.
     */
    public ProductSizedLayout(String productField,boolean truncatePromo, int maxPromotions, String promoSeparator, int maxLines,
                                    LayoutTextModel style){
        this.productField = productField;
        this.truncatePromo = truncatePromo;
        this.maxPromotions = maxPromotions;
        this.promoSeparator = promoSeparator;
        this.maxLines= maxLines;
        this.style = style;
    }

    public int getMaxPromotions() {
        return maxPromotions;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public LayoutTextModel getStyle() {
        return style;
    }


    /**
     * Unless set, maxPromotions and maxLines default to 0, productField, promoSeparator and style
     * to null, and truncatePromo to false.
     */
    public static class ProductSizedLayoutBuilder {
        private String productField;
        private boolean truncatePromo;
        private int maxPromotions;
        private String promoSeparator;
        private int maxLines;
        private LayoutTextModel style;

        public ProductSizedLayoutBuilder setProductField(String productField) {
            this.productField = productField;
            return this;
        }

        public ProductSizedLayoutBuilder setTruncatePromo(boolean truncatePromo) {
            this.truncatePromo = truncatePromo;
            return this;
        }

        public ProductSizedLayoutBuilder setMaxPromotions(int maxPromotions) {
            this.maxPromotions = maxPromotions;
            return this;
        }

        public ProductSizedLayoutBuilder setPromoSeparator(String promoSeparator) {
            this.promoSeparator = promoSeparator;
            return this;
        }

        public ProductSizedLayoutBuilder setMaxLines(int maxLines) {
            this.maxLines = maxLines;
            return this;
        }

        public ProductSizedLayoutBuilder setStyle(LayoutTextModel style) {
            this.style = style;
            return this;
        }

        /**
         * Each call creates a new instance from the current values, so later setter calls do not
         * change layouts already built.
         */
        public ProductSizedLayout build() {
            return new ProductSizedLayout(productField, truncatePromo, maxPromotions, promoSeparator, maxLines, style);
        }
    }
}
