package com.calvafen.mobile.consumer.ui.product.v2;

/**
 * Immutable key/value pair with no getters. Any builder field left unset is passed on as null.
 */
public class ProductField {
    private final String key;
    private final String value;

    public ProductField(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public static class ProductFieldBuilder{
        private String key;
        private String value;

        public ProductFieldBuilder setKey(String key) {
            this.key = key;
            return this;
        }

        public ProductFieldBuilder setValue(String value) {
            this.value = value;
            return this;
        }

        public ProductField build() {
            return new ProductField(key, value);
        }
    }
}
