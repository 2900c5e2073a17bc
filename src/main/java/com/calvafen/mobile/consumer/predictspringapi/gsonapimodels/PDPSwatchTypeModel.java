package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the PDP swatch settings' "swatchTypes": which variant option (by its key, e.g.
 * "Color" or "Size") is shown how ("SWATCH" as colour/image chips, "BUTTON" as text chips,
 * "DROPDOWN" as a spinner).
 */
public class PDPSwatchTypeModel {

    @SerializedName("variantName")
    private String variantName;

    @SerializedName("swatchType")
    private String swatchType;

    public String getVariantName() {
        return variantName;
    }

    public String getSwatchType() {
        return swatchType;
    }
}
