package com.calvafen.mobile.consumer.ui.product.v2;

/**
 * One named option value together with its selection flag.
 */
public class ProductOption {

    private final String name;

    private final String value;

    private final boolean selected;

    public ProductOption(String name, String value, boolean selected) {
        this.name = name;
        this.value = value;
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public static class Builder {
        private String name;
        private String value;
        private boolean selected;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setValue(String value) {
            this.value = value;
            return this;
        }

        public Builder setSelected(boolean selected) {
            this.selected = selected;
            return this;
        }

        /**
         * Fields never set leave name and value null and selected false.
         */
        public ProductOption build() {
            return new ProductOption(name, value, selected);
        }
    }

}
