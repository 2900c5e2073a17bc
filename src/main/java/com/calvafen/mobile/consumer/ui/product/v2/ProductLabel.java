/*
 * Immutable holder for one text value, created only through its Builder, which
 * ProductDetailsJsonMapper fills.
 */
package com.calvafen.mobile.consumer.ui.product.v2;

public class ProductLabel {
    private final String text;

    private ProductLabel(String text) {
        this.text = text;
    }

    String getText() {
        return text;
    }

    public static class Builder {
        private String text;

        Builder setText(String text) {
            this.text = text;
            return this;
        }

        /**
         * A builder whose text was never set yields a label with null text.
         */
        public ProductLabel build() {
            return new ProductLabel(text);
        }
    }
}
