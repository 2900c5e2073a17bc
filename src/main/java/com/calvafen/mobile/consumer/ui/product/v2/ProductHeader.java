/*
 * Holds three values together: an attribute name, the text placed before it and its
 * LayoutTextModel style. All three are final, set once by the constructor and returned unchanged
 * by the getters. Builder gathers the same values through chained setters and hands them to that
 * constructor in build.
 */
package com.calvafen.mobile.consumer.ui.product.v2;

import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LayoutTextModel;

/**
 * Value holder for an attribute name, prefix text and text style. It can be built directly or
 * through Builder.
 */
public class ProductHeader {

    private final String attributeName;

    private final String prefixText;

    private final LayoutTextModel textStyle;

    public ProductHeader(String attributeName, String prefixText, LayoutTextModel textStyle) {
        this.attributeName = attributeName;
        this.prefixText = prefixText;
        this.textStyle = textStyle;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public String getPrefixText() {
        return prefixText;
    }

    public LayoutTextModel getTextStyle() {
        return textStyle;
    }

    public static class Builder {
        private String attributeName;
        private String prefixText;
        private LayoutTextModel textStyle;

        public Builder setAttributeName(String attributeName) {
            this.attributeName = attributeName;
            return this;
        }

        public Builder setPrefixText(String prefixText) {
            this.prefixText = prefixText;
            return this;
        }

        public Builder setTextStyle(LayoutTextModel textStyle) {
            this.textStyle = textStyle;
            return this;
        }

        /**
         * A setter left uncalled passes null, and the builder can be reused: each call makes a new
         * instance from its current values.
         */
        public ProductHeader build() {
            return new ProductHeader(attributeName, prefixText, textStyle);
        }
    }

}
