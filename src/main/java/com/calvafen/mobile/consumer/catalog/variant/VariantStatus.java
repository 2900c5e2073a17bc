package com.calvafen.mobile.consumer.catalog.variant;

/**
 * Where the shopper's variant selection on a PDP stands.
 */
public enum VariantStatus {
    /**
     * The variants of the product have not been loaded yet.
     */
    VARIANTS_NOT_SET,
    /**
     * At least one option (size, colour...) still has no value chosen, or the values chosen match
     * no product.
     */
    OPTIONS_UNSELECTED,
    /**
     * The chosen values match exactly one product.
     */
    VARIANT_SELECTED,
    /**
     * Every option is chosen but the choice does not narrow the products to one.
     */
    TOO_MANY_MATCHES
}
