package com.calvafen.mobile.consumer.catalog.variant;

/**
 * One value of a variant option of a product, e.g. the value "9" of the option "Size", with the
 * text to show for it and an optional swatch image.
 */
public class VariantItem {
    private final String type;
    private final String value;
    private final String label;
    private final String swatchUrl;

    public VariantItem(String type, String value, String label, String swatchUrl) {
        this.type = type;
        this.value = value;
        this.label = label;
        this.swatchUrl = swatchUrl;
    }

    /**
     * The option this value belongs to ("Size", "Color", "DeliveryType"...).
     */
    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    /**
     * The text to show; the value when no label was given.
     */
    public String getLabel() {
        return label != null ? label : value;
    }

    /**
     * Image of a colour swatch; null when the value has none.
     */
    public String getSwatchUrl() {
        return swatchUrl;
    }

    @Override
    public String toString() {
        return getLabel();
    }
}
