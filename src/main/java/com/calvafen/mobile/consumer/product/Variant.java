package com.calvafen.mobile.consumer.product;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One product of a variant group with the option values that tell it from the others, e.g.
 * product "P1-9-BLK" with Size "9" and Color "Black".
 */
public class Variant {
    private final String productId;
    private final Map<String, String> options;

    public Variant(String productId, Map<String, String> options) {
        this.productId = productId;
        this.options = options != null ? new LinkedHashMap<>(options) : new LinkedHashMap<String, String>();
    }

    public String getProductId() {
        return productId;
    }

    /**
     * Option name to value, in the order given.
     */
    public Map<String, String> getOptions() {
        return Collections.unmodifiableMap(options);
    }

    /**
     * The value of one option, or null when this product does not have the option.
     */
    public String getOption(String type) {
        return options.get(type);
    }
}
