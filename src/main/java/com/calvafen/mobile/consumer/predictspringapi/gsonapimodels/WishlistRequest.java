package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a wishlist add: a single product by its id, or a variant group (with an optional
 * sub-variant group) for items of type VARIANT. Null fields are left out of the JSON.
 */
public class WishlistRequest {

    @SerializedName("productId")
    private final String productId;

    @SerializedName("variantGroupId")
    private final String variantGroupId;

    @SerializedName("subVariantGroupId")
    private final String subVariantGroupId;

    public WishlistRequest(String productId, String variantGroupId, String subVariantGroupId) {
        this.productId = productId;
        this.variantGroupId = variantGroupId;
        this.subVariantGroupId = subVariantGroupId;
    }
}
