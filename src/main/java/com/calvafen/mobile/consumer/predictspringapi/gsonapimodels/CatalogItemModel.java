package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.gson.annotations.SerializedName;

/**
 * A reviewed catalog item, named by its product variant, in a v2 review submission.
 */
public class CatalogItemModel {

    @SerializedName("variant")
    private final String variant;

    public CatalogItemModel(String variant) {
        this.variant = variant;
    }
}
