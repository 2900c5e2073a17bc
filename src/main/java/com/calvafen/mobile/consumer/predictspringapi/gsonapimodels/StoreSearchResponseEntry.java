package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.common.base.Optional;
import com.google.gson.annotations.SerializedName;

/**
 * One store of a store search. A search for a product also says how much of it the store has:
 * the stock code and the text to show for it.
 */
public class StoreSearchResponseEntry {

    @SerializedName("store")
    private StoreModel store;

    @SerializedName("inventoryCode")
    private StoreStockType inventoryCode;

    @SerializedName("inventoryText")
    private String inventoryText;

    public StoreModel getStore() {
        return store;
    }

    /**
     * Absent when the entry has no code, or one this app does not know.
     */
    public Optional<StoreStockType> getInventoryCode() {
        return Optional.fromNullable(inventoryCode);
    }

    public Optional<String> getInventoryText() {
        return Optional.fromNullable(inventoryText);
    }
}
